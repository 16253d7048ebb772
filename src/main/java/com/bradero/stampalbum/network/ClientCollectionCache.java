package com.bradero.stampalbum.network;

import com.bradero.stampalbum.StampAlbumConfig;
import com.bradero.stampalbum.data.CollectionDataStorage;
import com.bradero.stampalbum.data.StampCollection;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;

/**
 * 客户端图鉴数据缓存
 * <p>
 * 存储从服务器同步过来的完整图鉴数据。
 * 当服务器更新数据时，通过 SPacketSyncCollection 同步更新。
 * <p>
 * 当配置 enableCrossSaveProgress=true 时，数据还会保存到独立文件。
 */
public class ClientCollectionCache {

    /**
     * 客户端缓存的图鉴数据
     */
    private static final StampCollection CACHE = new StampCollection();
    
    /**
     * 当前缓存对应的玩家 UUID
     * 用于跨存档数据隔离
     */
    @Nullable
    private static UUID cachedPlayerUuid = null;

    /**
     * 获取客户端缓存的图鉴数据
     * 
     * @return 缓存的图鉴数据
     */
    public static StampCollection get() {
        // Always the same final instance. receiveSync and clear change its contents in place, so
        // references from get() stay valid.
        return CACHE;
    }


    /**
     * 设置当前玩家 UUID
     * 
     * @param uuid 玩家 UUID
     */
    public static void setPlayerUuid(@Nullable UUID uuid) {
        cachedPlayerUuid = uuid;
    }

    /**
     * 接收服务器同步数据
     * <p>由 {@link SPacketSyncCollection} 的 execute 方法调用。
     * 完整替换本地缓存数据。
     *
     * @param data 从服务器同步的图鉴数据
     */
    public static void receiveSync(CompoundTag data) {
        // Decode into a separate collection first, so the shared CACHE is only touched by
        // copyFrom.
        StampCollection serverData = new StampCollection();
        serverData.deserialize(data);
        CACHE.copyFrom(serverData);
        
    }

    /**
     * 保存当前缓存到文件
     * <p>仅在启用跨存档进度时有效。
     */
    public static void saveToFile() {
        if (!StampAlbumConfig.enableCrossSaveProgress) {
            return;
        }
        // Saves a copy under whatever UUID setPlayerUuid last set, so clear's reset of CACHE
        // leaves the stored record to reload from.
        CollectionDataStorage.saveRuntimeSnapshot(cachedPlayerUuid, CACHE);
    }

    /**
     * 清空本地缓存
     * <p>
     * 如果启用了跨存档进度，会从文件重新加载数据。
     */
    public static void clear() {
        // Reset first, so if cross-save is off or no UUID is set, the cache ends up empty instead
        // of keeping old data.
        CACHE.reset();
        
        // 如果启用了跨存档进度，尝试从文件加载
        if (StampAlbumConfig.enableCrossSaveProgress && cachedPlayerUuid != null) {
            StampCollection fileCollection = CollectionDataStorage.getCollection(cachedPlayerUuid);
            CACHE.copyFrom(fileCollection);
        }
        
    }
    
    /**
     * 获取当前缓存对应的玩家 UUID
     * 
     * @return 玩家 UUID，如果未设置则返回 null
     */
    @Nullable
    public static UUID getPlayerUuid() {
        return cachedPlayerUuid;
    }
}
