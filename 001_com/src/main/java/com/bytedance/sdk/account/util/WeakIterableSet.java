package com.bytedance.sdk.account.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

public class WeakIterableSet<E> implements Iterable<E> {

    private final WeakHashMap<E,Object> map = new WeakHashMap<>();
    private final Object lock = new Object();

    @Override
    public Iterator<E> iterator() {
        // Iterates a snapshot copy, so later changes or collected keys do not affect it. Null keys
        // are skipped.
        ArrayList<E> array = new ArrayList<>(map.size());
        for (E e : map.keySet()) {
            if (e != null) {
                array.add(e);
            }
        }
        return array.iterator();
    }
}
