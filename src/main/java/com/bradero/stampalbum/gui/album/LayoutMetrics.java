/*
 * Computes every pixel position and size of a two-page album panel from the configured UI scale,
 * compact flag and layout mode, in one pass. Each value is derived from earlier ones: panel size
 * gives page height and width, the page width gives list and detail widths, and the control rows
 * give the list height. The list height then sets how many entries fit on one page. Callers read
 * the result as an immutable record.
 */
package com.bradero.stampalbum.gui.album;

import com.bradero.stampalbum.StampAlbumConfig;

public record LayoutMetrics(
        int panelWidth,
        int panelHeight,
        int pageY,
        int pageHeight,
        int leftPageX,
        int leftPageWidth,
        int rightPageX,
        int rightPageWidth,
        int seamX,
        int seamWidth,
        int innerPadding,
        int controlY,
        int controlHeight,
        int searchY,
        int listX,
        int listY,
        int listWidth,
        int listHeight,
        int footerY,
        int titleX,
        int titleY,
        int detailX,
        int detailWidth,
        int detailHeight,
        int itemsPerPage,
        boolean compact
) {
    /**
     * Builds a fresh snapshot of StampAlbumConfig, so it must be called again after the config
     * changes. Example at 100% scale, not compact: a 354 px panel minus two 8 px margins, a 2 px
     * seam and two 4 px gaps leaves 328, so each page is 164 wide. The left page starts at 8, the
     * seam at 176 and the right page at 182, ending 8 px before the panel edge.
     */
    public static LayoutMetrics fromConfig() {
        double scale = StampAlbumConfig.uiScalePercent / 100.0;
        boolean compact = StampAlbumConfig.compactLayout;
        int basePanelWidth = compact ? 310 : 354;
        int basePanelHeight = compact ? 216 : 240;
        int panelWidth = scale(basePanelWidth, scale);
        int panelHeight = scale(basePanelHeight, scale);
        int pageY = scale(compact ? 18 : 22, scale);
        int pageBottomPadding = scale(compact ? 6 : 8, scale);
        int pageHeight = panelHeight - pageY - pageBottomPadding;
        int margin = scale(compact ? 6 : 8, scale);
        // The seam never gets thinner than 2 px, even when the scale is below 100%.
        int seamWidth = Math.max(2, scale(2, scale));
        int seamGap = scale(compact ? 2 : 4, scale);
        int totalPageArea = panelWidth - margin * 2 - seamWidth - seamGap * 2;
        // Integer halving drops an odd pixel, so the right margin can end up 1 px wider than the
        // left.
        int pageWidth = totalPageArea / 2;
        int leftPageX = margin;
        int leftPageWidth = pageWidth;
        int seamX = leftPageX + leftPageWidth + seamGap;
        int rightPageX = seamX + seamWidth + seamGap;
        int rightPageWidth = pageWidth;
        int innerPadding = scale(compact ? 4 : 6, scale);
        int controlY = scale(compact ? 4 : 6, scale);
        int controlHeight = scale(compact ? 12 : 14, scale);
        int searchY = controlY + controlHeight + scale(compact ? 2 : 3, scale);
        // List and detail X values start at innerPadding without adding a page X, so they are
        // offsets within a page, not panel coordinates.
        int listX = innerPadding;
        int listY = searchY + controlHeight + scale(compact ? 2 : 3, scale);
        int listWidth = leftPageWidth - innerPadding * 2;
        int footerY = pageHeight - scale(compact ? 16 : 18, scale);
        int listHeight = footerY - listY - scale(compact ? 3 : 5, scale);
        int titleX = scale(compact ? 10 : 12, scale);
        int titleY = scale(compact ? 5 : 6, scale);
        int detailX = innerPadding;
        int detailWidth = rightPageWidth - innerPadding * 2;
        int detailHeight = pageHeight - scale(compact ? 20 : 26, scale);
        int entryRowHeight = 19;
        // Fixed 19 px row height; at default sizes the list height is 147, which gives 7 visible
        // rows.
        int visibleRows = Math.max(1, listHeight / Math.max(1, entryRowHeight));
        int itemsPerPage;
        if (StampAlbumConfig.layoutMode == 1) {
            int minCellStep = 19;
            // Columns are capped so that each cell keeps at least a 19 px step. A 152 px list
            // allows 8 columns, and cells are (152 - 7 gaps) / 8 = 18 px, which makes 7 rows and
            // 56 items per page.
            int maxByWidth = Math.max(1, listWidth / minCellStep);
            int gridColumns = Math.max(1, Math.min(StampAlbumConfig.gridColumns, maxByWidth));
            int gap = 1;
            int totalGaps = Math.max(0, gridColumns - 1) * gap;
            int cellSize = Math.max(18, (listWidth - totalGaps) / gridColumns);
            int cellStep = cellSize + gap;
            int gridRows = Math.max(1, listHeight / cellStep);
            itemsPerPage = Math.max(1, gridColumns * gridRows);
        } else {
            // List mode always pages at least 12 or 16 entries, even when fewer rows fit on
            // screen.
            itemsPerPage = Math.max(visibleRows, compact ? 12 : 16);
        }
        return new LayoutMetrics(panelWidth, panelHeight, pageY, pageHeight, leftPageX, leftPageWidth, rightPageX, rightPageWidth, seamX, seamWidth, innerPadding, controlY, controlHeight, searchY, listX, listY, listWidth, listHeight, footerY, titleX, titleY, detailX, detailWidth, detailHeight, itemsPerPage, compact);
    }

    /**
     * Rounds to the nearest pixel and never returns less than 1, so a zero or negative scale still
     * gives 1.
     */
    public static int scale(int base, double scale) {
        return Math.max(1, (int)Math.round(base * scale));
    }
}
