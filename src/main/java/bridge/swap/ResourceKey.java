/*
 * Immutable resource identifier whose equality and hash use only name and tag, so keys that differ
 * only in version or size count as the same key in sets and maps.
 */
package bridge.swap;

/**
 * 资源key
 */
public class ResourceKey {

	/** 资源名称 */
	public final String name;
	
	/** 资源版本号 */
	public final int version;
	
	/** 标签 */
	public final String tag;

	/** 文件大小 */
	public final int size;
	
	public ResourceKey(String name, int version, String tag, int size) {
		this.name = name;
		this.version = version;
		this.tag = tag;
		this.size = size;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Objects of other types fall back to identity comparison.
		if (! (obj instanceof ResourceKey)) {
			return super.equals(obj);
		}

		ResourceKey other = (ResourceKey) obj;
		boolean result = other.name.equals(name) && other.tag.equals(tag);
		return result;
	}

	@Override
	public int hashCode() {
		return name.hashCode() * 31 + tag.hashCode();
	}
	
}
