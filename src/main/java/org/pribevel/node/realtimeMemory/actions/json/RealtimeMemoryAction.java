package org.pribevel.node.realtimeMemory.actions.json;

import com.opensymphony.xwork2.ActionSupport;

import java.lang.management.ManagementFactory;
import java.util.LinkedList;
import java.util.List;

import com.sun.management.OperatingSystemMXBean;

import org.pribevel.node.realtimeMemory.beans.RealtimeMemory;

public class RealtimeMemoryAction extends ActionSupport{

	private static final long serialVersionUID = 1L;
	private List<RealtimeMemory> memoryList = null;
	
	/**
	 * Fills memoryList with this node's physical memory as it is now: "used" and "free", in MB.
	 * Always returns SUCCESS.
	 */
	public String execute(){
		OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		long free = os.getFreeMemorySize();
		RealtimeMemory used = new RealtimeMemory();
		used.setDimension("used");
		used.setMeasure((os.getTotalMemorySize() - free) / 1048576.0);
		RealtimeMemory available = new RealtimeMemory();
		available.setDimension("free");
		available.setMeasure(free / 1048576.0);
		memoryList = new LinkedList<RealtimeMemory>();
		memoryList.add(used);
		memoryList.add(available);
		return SUCCESS;
	}

	/**
	 * Returns null until execute() has run.
	 */
	public List<RealtimeMemory> getMemoryList() {
		return memoryList;
	}

	
}
