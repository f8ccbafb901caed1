package org.pribevel.node.realtimeSwap.actions.json;

import com.opensymphony.xwork2.ActionSupport;

import java.util.List;

import org.pribevel.node.realtimeSwap.beans.RealtimeSwap;

public class RealtimeSwapAction extends ActionSupport {

	private static final long serialVersionUID = 1L;
	private List<RealtimeSwap> swapList = null;
	
	/**
	 * Always returns SUCCESS.
	 */
	public String execute(){
		
		return SUCCESS;
	}

	/**
	 * May return null, since nothing in this class assigns swapList.
	 */
	public List<RealtimeSwap> getSwapList() {
		return swapList;
	}
	
}
