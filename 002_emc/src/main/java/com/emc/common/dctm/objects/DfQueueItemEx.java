package com.emc.common.dctm.objects;

/**
 * Helpers over the queue items (tasks) of the inbox.
 */
public class DfQueueItemEx
{
	/** Task states by runtime state of their workitem. */
	private static final String[] TASK_STATES = { "dormant", "acquired", "finished", "paused", "faulted" };

	private DfQueueItemEx()
	{
	}

	/** Runtime state of the workitem for the task state of its queue item, -1 when unknown. */
	public static int getRuntimeState(String taskState)
	{
		// The index is the runtime state: "dormant" gives 0 and "faulted" 4. Null or an unknown
		// state gives -1.
		for (int i = 0; i < TASK_STATES.length; i++)
		{
			if (TASK_STATES[i].equals(taskState))
				return i;
		}
		return -1;
	}

	/** True when the flag's bits are set in the bitmask. */
	public static boolean isFlagOn(int flag, int bitmask)
	{
		// True when any bit of the bitmask is set in the flag. Flag 5 with bitmask 4 gives true.
		return (flag & bitmask) != 0;
	}
}
