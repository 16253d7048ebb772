// Stand-in for Modern UI's DataSet (icyllis.modernui.util): the Stamp Album mod only receives it.
package icyllis.modernui.util;

/** Saved state handed to a fragment; the stand-in never saves any, so it is passed as null. */
public class DataSet {
}
