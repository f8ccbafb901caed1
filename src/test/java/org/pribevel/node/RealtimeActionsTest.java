package org.pribevel.node;

import static org.junit.Assert.assertEquals;

import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.Map;

import org.apache.struts2.json.JSONUtil;
import org.apache.struts2.junit.StrutsJUnit4TestCase;
import org.junit.Test;

import com.sun.management.OperatingSystemMXBean;

/**
 * Runs the realtime memory and swap actions through struts.xml.
 */
public class RealtimeActionsTest extends StrutsJUnit4TestCase<Object> {

	/**
	 * The com.sun.management cast exposes the physical memory and swap totals that the actions are
	 * checked against.
	 */
	private final OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

	/**
	 * Used and free memory add up to this node's total, in MB.
	 */
	@Test
	public void memoryUsedAndFreeMakeTheTotal() throws Exception {
		Map<?, ?> json = (Map<?, ?>) JSONUtil.deserialize(executeAction("/realtimeMemory.action"));
		assertUsedAndFreeMake(os.getTotalMemorySize(), (List<?>) json.get("memoryList"));
	}

	/**
	 * Used and free swap add up to this node's total swap, in MB.
	 */
	@Test
	public void swapUsedAndFreeMakeTheTotal() throws Exception {
		Map<?, ?> json = (Map<?, ?>) JSONUtil.deserialize(executeAction("/realtimeSwap.action"));
		assertUsedAndFreeMake(os.getTotalSwapSpaceSize(), (List<?>) json.get("swapList"));
	}

	private static void assertUsedAndFreeMake(long totalBytes, List<?> rows) {
		// The action must answer exactly two rows, with used first and free second.
		assertEquals(2, rows.size());
		Map<?, ?> used = (Map<?, ?>) rows.get(0);
		Map<?, ?> free = (Map<?, ?>) rows.get(1);
		assertEquals("used", used.get("dimension"));
		assertEquals("free", free.get("dimension"));
		double sum = ((Number) used.get("measure")).doubleValue() + ((Number) free.get("measure")).doubleValue();
		// The totals are in bytes, and 1048576 bytes make one MB, so 8589934592 bytes is 8192.0
		// MB. The 0.001 tolerance allows for rounding of the doubles.
		assertEquals(totalBytes / 1048576.0, sum, 0.001);
	}
}
