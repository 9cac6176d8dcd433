package com.fenbetix.app.mibbrowser.trap;

import com.fenbetix.app.mibbrowser.TrapEntry;
import com.fenbetix.app.mibbrowser.rules.PingOutcome;
import com.fenbetix.util.Logger2;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps the delayed rule actions (PendingRuleTask) of received traps until they run or are
 * cancelled: when their trap is acknowledged or cleared (cancelByTrap), or when the ping
 * condition of a suppression policy is met (cancelAfterPing).
 */
public class CancelManager
{
	private static final CancelManager _instance = new CancelManager();

	/** pending tasks by the id of their trap */
	private final Map<Integer, List<PendingRuleTask>> _pending = new HashMap<Integer, List<PendingRuleTask>>();

	/** pings the target of a policy's ping condition */
	final PingChecker pingProbe = new ReachabilityPingChecker();

	private CancelManager()
	{
	}

	public static CancelManager getInstance()
	{
		return _instance;
	}

	/**
	 * Cancels every delayed action of the trap.
	 */
	public synchronized void cancelByTrap(int trapId)
	{
		List<PendingRuleTask> tasks = _pending.remove(Integer.valueOf(trapId));
		if (tasks == null)
		{
			return;
		}
		for (Iterator<PendingRuleTask> it = tasks.iterator(); it.hasNext(); )
		{
			cancel(it.next());
		}
		Logger2.info("Delayed actions cancelled for trap " + trapId);
	}

	synchronized boolean isPending(PendingRuleTask task)
	{
		List<PendingRuleTask> tasks = _pending.get(Integer.valueOf(trapIdOf(task)));
		return tasks != null && tasks.contains(task);
	}

	/**
	 * Takes the task out of the pending ones before its action runs; false when it was
	 * cancelled meanwhile.
	 */
	synchronized boolean beginExecution(PendingRuleTask task)
	{
		return remove(task);
	}

	synchronized void cancelAfterPing(PendingRuleTask task, TrapFilter policy, PingOutcome result)
	{
		if (remove(task))
		{
			cancel(task);
			Logger2.info("Delayed actions cancelled: ping of " + policy.getPingTarget() + " " + result);
		}
	}

	private boolean remove(PendingRuleTask task)
	{
		Integer key = Integer.valueOf(trapIdOf(task));
		List<PendingRuleTask> tasks = _pending.get(key);
		if (tasks == null || !tasks.remove(task))
		{
			return false;
		}
		if (tasks.isEmpty())
		{
			_pending.remove(key);
		}
		return true;
	}

	private static void cancel(PendingRuleTask task)
	{
		if (task.future != null)
		{
			task.future.cancel(false);
		}
	}

	private static int trapIdOf(PendingRuleTask task)
	{
		return task.trapObject == null ? -1 : task.trapObject.getTrapId();
	}

	/**
	 * A target that answers within 3 seconds succeeds; an unknown host is indeterminate.
	 */
	private static class ReachabilityPingChecker implements PingChecker
	{
		public PingOutcome ping(String target, TrapEntry context)
		{
			if (target == null || target.trim().length() == 0)
			{
				return PingOutcome.INDETERMINATE;
			}
			target = target.trim();
			// "$ip" stands for the source address of the trap
			if (PingTargetValidator.TRAP_SOURCE.equals(target))
			{
				target = context == null ? null : context.getIpAddress();
				if (target == null || target.length() == 0)
				{
					return PingOutcome.INDETERMINATE;
				}
			}
			try
			{
				return InetAddress.getByName(target).isReachable(3000) ? PingOutcome.SUCCEEDED : PingOutcome.FAILED;
			}
			catch (Exception e)
			{
				Logger2.error(e);
				return PingOutcome.INDETERMINATE;
			}
		}
	}
}
