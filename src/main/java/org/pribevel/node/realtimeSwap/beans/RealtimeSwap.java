package org.pribevel.node.realtimeSwap.beans;

import org.pribevel.node.datausage.bean.DataUsage;

/**
 * One row of this node's swap space: "used" or "free" and its size in MB.
 */
public class RealtimeSwap extends DataUsage {
}
