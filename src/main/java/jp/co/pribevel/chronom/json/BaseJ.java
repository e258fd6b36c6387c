package jp.co.pribevel.chronom.json;

import java.util.ArrayList;

/**
 * Response wrapper holding a status, an update time and the list of records, shared by the
 * master and reply wrappers. Each subclass names its own Record type as R, from which Jackson
 * resolves the element type of record.
 */
public class BaseJ<R> {

	private Integer status;
	private String updateTime;
	private ArrayList<R> record;

	/**
	 * @return the status
	 */
	public Integer getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}

	/**
	 * @return the updateTime
	 */
	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * @param updateTime
	 *            the updateTime to set
	 */
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * @return the record
	 */
	public ArrayList<R> getRecord() {
		return record;
	}

	/**
	 * @param record
	 *            the record to set
	 */
	public void setRecord(ArrayList<R> record) {
		this.record = record;
	}

}
