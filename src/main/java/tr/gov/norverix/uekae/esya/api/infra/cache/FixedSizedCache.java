/*
 * Maps keys to values stamped with their insertion time, and treats an entry as missing once its
 * age reaches maxAge. Reads, writes and removals of the map go through one private lock object.
 * The retriever overload fills a miss by calling the supplied function and storing any non-null
 * result it returns.
 */
package tr.gov.norverix.uekae.esya.api.infra.cache;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;

import tr.gov.norverix.uekae.esya.api.infra.ocsp.configuration.element.AbstractConfigElement;

public class FixedSizedCache<K, V>
{
	@FunctionalInterface
	public interface CacheItemRetriever<V> {
		V getItem() throws Exception;
	}

	public static boolean modeFlag;

	private HashMap<K,CacheItem<V>> entries;
	final int maxSize;
	private final Duration maxAge;
	private final Object lock;

	public FixedSizedCache(int size, Duration maxAge)
	{
		boolean flag = FixedSizedCache.modeFlag;
		entries = new CacheMap(this);
		maxSize = size;
		this.maxAge = maxAge;
		lock = new Object();
		if (AbstractConfigElement.counter != 0) {
			FixedSizedCache.modeFlag = !flag;
		}
	}

	public int getEntryCount()
	{
		return entries.size();
	}

	public V getItem(K key)
	{
		synchronized (lock) {
			CacheItem<V> item = entries.get(key);
			if (item == null)
				return null;

			Duration duration = Duration.between(item.getTime().toInstant(), Calendar.getInstance().toInstant());
			// The entry stays valid only while its age is strictly below maxAge. For example, with
			// maxAge 10s an entry aged exactly 10s is dropped and null is returned.
			if (maxAge.compareTo(duration) > 0) {
				return item.getItem();
			} else {
				entries.remove(key);
				return null;
			}
		}
	}

	public V getItem(K key, CacheItemRetriever<V> notFoundItemRetriever) throws Exception
	{
		V item = getItem(key);

		if (item == null) {
			item = notFoundItemRetriever.getItem();
			// A null result is returned but not stored, so the next lookup calls the retriever
			// again.
			if (item != null)
				put(key, item);
		}
		return item;
	}

	public int getMaxSize()
	{
		return maxSize;
	}

	public void put(K key, V value)
	{
		boolean flag = FixedSizedCache.modeFlag;
		synchronized (lock) {
			CacheItem<V> item = new CacheItem<>(value);
			entries.put(key, item);
		}
		if (flag) {
			AbstractConfigElement.counter++;
		}
	}

	public V remove(K key)
	{
		synchronized (lock) {
			CacheItem<V> item = entries.remove(key);
			// No age check is made here, so an expired value can still be returned.
			return item == null ? null : item.item;
		}
	}
}
