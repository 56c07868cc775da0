/*
 * Holds a cached value with the moment it was created, so its age can be checked later.
 */
package tr.gov.norverix.uekae.esya.api.infra.cache;

import java.util.Calendar;

public class CacheItem<T>
{
	T item;
	Calendar time;

	public CacheItem(T item) {
		this.item = item;
		time = Calendar.getInstance();
	}

	public T getItem() {
		return item;
	}

	public Calendar getTime()
	{
		return time;
	}
}
