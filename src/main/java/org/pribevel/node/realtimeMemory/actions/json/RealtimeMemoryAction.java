package org.pribevel.node.realtimeMemory.actions.json;

import com.opensymphony.xwork2.ActionSupport;

import java.util.List;

import org.pribevel.node.realtimeMemory.beans.RealtimeMemory;

public class RealtimeMemoryAction extends ActionSupport{

	private static final long serialVersionUID = 1L;
	private List<RealtimeMemory> memoryList = null;
	
	/**
	 * Always returns SUCCESS.
	 */
	public String execute(){
		
		return SUCCESS;
	}

	/**
	 * May return null, since nothing in this class assigns memoryList.
	 */
	public List<RealtimeMemory> getMemoryList() {
		return memoryList;
	}

	
}
