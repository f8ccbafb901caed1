package org.pribevel.node.realtimeMemory.beans;

import org.pribevel.node.datausage.bean.DataUsage;

/**
 * One row of this node's physical memory: "used" or "free" and its size in MB.
 */
public class RealtimeMemory extends DataUsage {
}
