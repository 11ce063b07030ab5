/*
 * Opens a named resource once, reading it directly and falling back to a byte copy that
 * ResourceCache loads from a record store.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 资源加载器 -- 封装资源流加载
 * 优先直接读取, 失败后切换为缓存加载模式
 */
public final class ResourceLoader {
    private String name;
    public boolean loaded = false;
    private boolean useCache = false;

    public ResourceLoader() {
    }
    // 工厂方法 -- 创建实例并初始化名称
    public static ResourceLoader create(String name) {
        ResourceLoader loader = new ResourceLoader();
        loader.name = name;
        return loader;
    }

    // 打开资源流 (自动选择直接读取或缓存加载)
    public final InputStream openStream() {
        InputStream stream = null;
        // Once a stream has been returned, loaded stays true and later calls return null.
        if (!loaded) {
            byte[] data;
            if (useCache) {
                if ((data = ResourceCache.get(name)) != null)
                    stream = new ByteArrayInputStream(data);
            } else if ((stream = MathUtil.openResource(name)) == null) {
                // The call that triggers the cache load still returns null; only the next call
                // reads the cached bytes.
                ResourceCache.loadFromRecordStore(name);
                useCache = true;
            }
            if (stream != null)
                loaded = true;
        }
        return stream;
    }
}
