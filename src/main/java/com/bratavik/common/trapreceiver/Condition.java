package com.bratavik.common.trapreceiver;

import java.io.Serializable;

/**
 * One clearing condition of a to-be-cleared trap: the condition on the trap that clears
 * (for example a varbind or "$ip") paired with the condition on the trap being cleared.
 * ToBeClearedTrapObject keeps the pairs as two comma-separated lists; the dialog list shows
 * each pair as "condition = beCondition".
 */
public class Condition implements Serializable {

	private String _condition;
	private String _beCondition;

	public String getCondition() {
		return _condition;
	}

	public void setCondition(String condition) {
		_condition = condition;
	}

	public String getBeCondition() {
		return _beCondition;
	}

	public void setBeCondition(String beCondition) {
		_beCondition = beCondition;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Condition))
			return false;
		Condition c = (Condition) o;
		return String.valueOf(_condition).equals(String.valueOf(c._condition))
				&& String.valueOf(_beCondition).equals(String.valueOf(c._beCondition));
	}

	@Override
	public int hashCode() {
		return String.valueOf(_condition).hashCode() * 31 + String.valueOf(_beCondition).hashCode();
	}

	@Override
	public String toString() {
		return _condition + " = " + _beCondition;
	}
}
