/*
 * A bean of one attack's fields. The nested enum gives the two outcomes, and units maps string
 * keys to long counts. It has no logic beyond its getters and setters.
 */
package ralvinor.com.www.vo.server;

import java.util.Map;

/**
 * One attack between two armies, as the server reports it: who attacked, with which attack type,
 * the result and the units the attacked army lost.
 */
public class Attack {

	public enum AttackResult {
		SUCCESS, FAILURE
	}

	private int type;
	/**
	 * Null until set, since an enum field has no default.
	 */
	private AttackResult attackResult;
	private Map<String, Long> units;
	private String attackerId;
	private String attackerName;
	private long time;
	/**
	 * Boxed but initialised to false, so a new Attack reports false, not null, until something
	 * sets it.
	 */
	private Boolean updated = false;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public AttackResult getAttackResult() {
		return attackResult;
	}

	public void setAttackResult(AttackResult attackResult) {
		this.attackResult = attackResult;
	}

	public Map<String, Long> getUnits() {
		return units;
	}

	public void setUnits(Map<String, Long> units) {
		this.units = units;
	}

	public String getAttackerId() {
		return attackerId;
	}

	public void setAttackerId(String attackerId) {
		this.attackerId = attackerId;
	}

	public String getAttackerName() {
		return attackerName;
	}

	public void setAttackerName(String attackerName) {
		this.attackerName = attackerName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Boolean getUpdated() {
		return updated;
	}

	public void setUpdated(Boolean updated) {
		this.updated = updated;
	}
}
