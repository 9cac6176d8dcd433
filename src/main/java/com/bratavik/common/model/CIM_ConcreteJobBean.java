package com.bratavik.common.model;

/**
 * Bean view of a CIM_ConcreteJob: the job a CIM method such as RequestStateChange may start.
 */
public interface CIM_ConcreteJobBean {
}
