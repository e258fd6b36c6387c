package jp.co.pribevel.chronom.json;

import java.util.ArrayList;

/**
 * Response wrapper holding a status, an update time and the list of the holiday master records.
 * Property names are the snake_case accessor names, as in ScheduleJ.
 */
public class HolidayJ {

	/**
	 * Static nested class, so a Record can be created without an enclosing HolidayJ instance.
	 */
	public static class Record {

		private String date;
		private String name;

		/**
		 * @return the date
		 */
		public String getDate() {
			return date;
		}

		/**
		 * @param date
		 *            the date to set
		 */
		public void setDate(String date) {
			this.date = date;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

	}

	private Integer status;
	private String updateTime;
	private ArrayList<Record> record;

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
	public ArrayList<Record> getRecord() {
		return record;
	}

	/**
	 * @param record
	 *            the record to set
	 */
	public void setRecord(ArrayList<Record> record) {
		this.record = record;
	}

}
