/*
 * A LinkedHashMap kept in access order that caps its size at cacheSize by dropping the least
 * recently used entry. It counts lookup hits and misses to give a hit rate. The overridden methods
 * lock on the map itself, because in access-order mode even a get reorders entries and must not
 * race with writes.
 */
package com.nordenix.library.cache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class LRUCache<K, V> extends LinkedHashMap<K, V> {
	private int cacheSize;
	AtomicLong hit = new AtomicLong(0);
	AtomicLong miss = new AtomicLong(0);

	public LRUCache(int cacheSize) {
		// The third argument true selects access order. Each get then moves its entry to the end,
		// so the eldest entry is the least recently used.
		super(16, (float) 0.75, true);
		this.cacheSize = cacheSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// Checked after each insert. The eldest entry is dropped once size exceeds cacheSize.
		return size() > cacheSize;
	}

	@Override
	public V get(Object key) {
		synchronized (this) {
			V retVal = super.get(key);
			// A null result counts as a miss even when the key is present and mapped to null.
			if (retVal == null) {
				miss.incrementAndGet();
			} else {
				hit.incrementAndGet();
			}
			return retVal;
		}
	}

	/**
	 * Example: 3 hits and 1 miss give 3 / 4 = 0.75. With no hits the division is skipped and 0 is
	 * returned, so an unused cache never divides zero by zero.
	 */
	public float getHitRate() {
		float hitRate = 0;
		long hitCnt = hit.get();
		if (hitCnt != 0) {
			// Hits divided by all lookups, computed in floating point.
			hitRate = (float) hitCnt / (hitCnt + miss.get());
		}
		return hitRate;
	}

	@Override
	public boolean isEmpty() {
		synchronized (this) {
			return super.isEmpty();
		}
	}

	@Override
	public boolean containsValue(Object value) {
		synchronized (this) {
			return super.containsValue(value);
		}
	}

	@Override
	public boolean containsKey(Object key) {
		synchronized (this) {
			return super.containsKey(key);
		}
	}

	@Override
	public V put(K key, V value) {
		synchronized (this) {
			return super.put(key, value);
		}
	}

	@Override
	public V remove(Object key) {
		synchronized (this) {
			return super.remove(key);
		}
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> map) {
		synchronized (this) {
			super.putAll(map);
		}
	}
}
