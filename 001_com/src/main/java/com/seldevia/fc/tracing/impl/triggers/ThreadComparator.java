package com.seldevia.fc.tracing.impl.triggers;

import java.util.Comparator;

/**
 * Orders threads by their ids, so that a sorted map can key on threads.
 */
final class ThreadComparator implements Comparator<Thread>
{
	static final ThreadComparator COMPARATOR = new ThreadComparator();

	private ThreadComparator() {
	}

	public int compare(Thread t1, Thread t2) {
		// Long.compare is used because subtracting the ids could overflow the int result.
		return Long.compare(t1.getId(), t2.getId());
	}
}
