package org.pribevel.node.realtimeSwap.actions.json;

import com.opensymphony.xwork2.ActionSupport;

import java.lang.management.ManagementFactory;
import java.util.LinkedList;
import java.util.List;

import com.sun.management.OperatingSystemMXBean;

import org.pribevel.node.realtimeSwap.beans.RealtimeSwap;

public class RealtimeSwapAction extends ActionSupport {

	private static final long serialVersionUID = 1L;
	private List<RealtimeSwap> swapList = null;
	
	/**
	 * Fills swapList with this node's swap space as it is now: "used" and "free", in MB.
	 * Always returns SUCCESS.
	 */
	public String execute(){
		OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long free = os.getFreeSwapSpaceSize();
		RealtimeSwap used = new RealtimeSwap();
		used.setDimension("used");
		used.setMeasure((os.getTotalSwapSpaceSize() - free) / 1048576.0);
		RealtimeSwap available = new RealtimeSwap();
		available.setDimension("free");
		available.setMeasure(free / 1048576.0);
		swapList = new LinkedList<RealtimeSwap>();
		swapList.add(used);
		swapList.add(available);
		return SUCCESS;
	}

	/**
	 * Returns null until execute() has run.
	 */
	public List<RealtimeSwap> getSwapList() {
		return swapList;
	}
	
}
