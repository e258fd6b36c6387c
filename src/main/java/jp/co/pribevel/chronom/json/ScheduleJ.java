package jp.co.pribevel.chronom.json;

import java.util.ArrayList;

/**
 * Response wrapper holding a status, an update time and the list of schedule records. Accessors
 * follow JavaBeans naming, so property names keep the snake_case of the fields: getSchedule_no
 * gives the property "schedule_no". Renaming a field or an accessor changes that property name.
 */
public class ScheduleJ {

	/**
	 * Static nested class, so a Record can be created without an enclosing ScheduleJ instance.
	 */
	public static class Record {

		/**
		 * Every field is a wrapper type or a String and stays null until set. Callers must
		 * null-check the Integer fields before unboxing them to int.
		 */
		private Integer schedule_no;
		private Integer koumuten_no;
		private Integer koumuten_user_no_s;
		private Integer koumuten_user_no;
		private String kokyaku_no;
		private String kokyaku_name;
		private String title;
		private String memo;
		private String plans;
		private String outcome;
		private String comment;
		/**
		 * Times are kept as plain strings, and nothing in this class parses them or checks their
		 * format.
		 */
		private String start_time;
		private String end_time;
		private String type;
		private String business_type;
		private Integer sch_colour_id;
		private Integer schedule_no_moto;
		/**
		 * Most flags here are Strings, so compare them with equals against a string value.
		 */
		private String alert_flg;
		private String alert_hour;
		private String update_flg;
		private String delete_flg;
		private String todo_flg;
		private String place;
		private String todo_over_flg;
		private String yotei_over_flg;
		private String todo_time;
		private Integer priority;
		private String create_time;
		private String modify_time;
		private String todo_over_time;
		private String file_name;
		/**
		 * repeat and repeat_week are Strings while repeat_month and repeat_year are Integers. Keep
		 * these types when mapping values in or out.
		 */
		private String repeat;
		private String repeat_week;
		private Integer repeat_month;
		private Integer repeat_year;

		private Integer koumuten_group_no;
		/**
		 * Unlike the other *_flg fields this one is an Integer, so an equals check against a
		 * string value never matches.
		 */
		private Integer sync_flg;
		private Integer join_moto;
		private String important;
		private String check_flg;
		private String mail_flg;
		private Integer ikou_moto_no;
		private String open_flg;

		/**
		 * @return the schedule_no
		 */
		public Integer getSchedule_no() {
			return schedule_no;
		}

		/**
		 * @param schedule_no
		 *            the schedule_no to set
		 */
		public void setSchedule_no(Integer schedule_no) {
			this.schedule_no = schedule_no;
		}

		/**
		 * @return the koumuten_no
		 */
		public Integer getKoumuten_no() {
			return koumuten_no;
		}

		/**
		 * @param koumuten_no
		 *            the koumuten_no to set
		 */
		public void setKoumuten_no(Integer koumuten_no) {
			this.koumuten_no = koumuten_no;
		}

		/**
		 * @return the koumuten_user_no_s
		 */
		public Integer getKoumuten_user_no_s() {
			return koumuten_user_no_s;
		}

		/**
		 * @param koumuten_user_no_s
		 *            the koumuten_user_no_s to set
		 */
		public void setKoumuten_user_no_s(Integer koumuten_user_no_s) {
			this.koumuten_user_no_s = koumuten_user_no_s;
		}

		/**
		 * @return the koumuten_user_no
		 */
		public Integer getKoumuten_user_no() {
			return koumuten_user_no;
		}

		/**
		 * @param koumuten_user_no
		 *            the koumuten_user_no to set
		 */
		public void setKoumuten_user_no(Integer koumuten_user_no) {
			this.koumuten_user_no = koumuten_user_no;
		}

		/**
		 * @return the kokyaku_no
		 */
		public String getKokyaku_no() {
			return kokyaku_no;
		}

		/**
		 * @param kokyaku_no
		 *            the kokyaku_no to set
		 */
		public void setKokyaku_no(String kokyaku_no) {
			this.kokyaku_no = kokyaku_no;
		}

		/**
		 * @return the kokyaku_name
		 */
		public String getKokyaku_name() {
			return kokyaku_name;
		}

		/**
		 * @param kokyaku_name
		 *            the kokyaku_name to set
		 */
		public void setKokyaku_name(String kokyaku_name) {
			this.kokyaku_name = kokyaku_name;
		}

		/**
		 * @return the title
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * @param title
		 *            the title to set
		 */
		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * @return the memo
		 */
		public String getMemo() {
			return memo;
		}

		/**
		 * @param memo
		 *            the memo to set
		 */
		public void setMemo(String memo) {
			this.memo = memo;
		}

		/**
		 * @return the plans
		 */
		public String getPlans() {
			return plans;
		}

		/**
		 * @param plans
		 *            the plans to set
		 */
		public void setPlans(String plans) {
			this.plans = plans;
		}

		/**
		 * @return the outcome
		 */
		public String getOutcome() {
			return outcome;
		}

		/**
		 * @param outcome
		 *            the outcome to set
		 */
		public void setOutcome(String outcome) {
			this.outcome = outcome;
		}

		/**
		 * @return the comment
		 */
		public String getComment() {
			return comment;
		}

		/**
		 * @param comment
		 *            the comment to set
		 */
		public void setComment(String comment) {
			this.comment = comment;
		}

		/**
		 * @return the start_time
		 */
		public String getStart_time() {
			return start_time;
		}

		/**
		 * @param start_time
		 *            the start_time to set
		 */
		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		/**
		 * @return the end_time
		 */
		public String getEnd_time() {
			return end_time;
		}

		/**
		 * @param end_time
		 *            the end_time to set
		 */
		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		/**
		 * @return the type
		 */
		public String getType() {
			return type;
		}

		/**
		 * @param type
		 *            the type to set
		 */
		public void setType(String type) {
			this.type = type;
		}

		/**
		 * @return the business_type
		 */
		public String getBusiness_type() {
			return business_type;
		}

		/**
		 * @param business_type
		 *            the business_type to set
		 */
		public void setBusiness_type(String business_type) {
			this.business_type = business_type;
		}

		/**
		 * @return the sch_colour_id
		 */
		public Integer getSch_colour_id() {
			return sch_colour_id;
		}

		/**
		 * @param sch_colour_id
		 *            the sch_colour_id to set
		 */
		public void setSch_colour_id(Integer sch_colour_id) {
			this.sch_colour_id = sch_colour_id;
		}

		/**
		 * @return the schedule_no_moto
		 */
		public Integer getSchedule_no_moto() {
			return schedule_no_moto;
		}

		/**
		 * @param schedule_no_moto
		 *            the schedule_no_moto to set
		 */
		public void setSchedule_no_moto(Integer schedule_no_moto) {
			this.schedule_no_moto = schedule_no_moto;
		}

		/**
		 * @return the alert_flg
		 */
		public String getAlert_flg() {
			return alert_flg;
		}

		/**
		 * @param alert_flg
		 *            the alert_flg to set
		 */
		public void setAlert_flg(String alert_flg) {
			this.alert_flg = alert_flg;
		}

		/**
		 * @return the alert_hour
		 */
		public String getAlert_hour() {
			return alert_hour;
		}

		/**
		 * @param alert_hour
		 *            the alert_hour to set
		 */
		public void setAlert_hour(String alert_hour) {
			this.alert_hour = alert_hour;
		}

		/**
		 * @return the update_flg
		 */
		public String getUpdate_flg() {
			return update_flg;
		}

		/**
		 * @param update_flg
		 *            the update_flg to set
		 */
		public void setUpdate_flg(String update_flg) {
			this.update_flg = update_flg;
		}

		/**
		 * @return the delete_flg
		 */
		public String getDelete_flg() {
			return delete_flg;
		}

		/**
		 * @param delete_flg
		 *            the delete_flg to set
		 */
		public void setDelete_flg(String delete_flg) {
			this.delete_flg = delete_flg;
		}

		/**
		 * @return the todo_flg
		 */
		public String getTodo_flg() {
			return todo_flg;
		}

		/**
		 * @param todo_flg the todo_flg to set
		 */
		public void setTodo_flg(String todo_flg) {
			this.todo_flg = todo_flg;
		}

		/**
		 * @return the place
		 */
		public String getPlace() {
			return place;
		}

		/**
		 * @param place the place to set
		 */
		public void setPlace(String place) {
			this.place = place;
		}

		/**
		 * @return the todo_over_flg
		 */
		public String getTodo_over_flg() {
			return todo_over_flg;
		}

		/**
		 * @param todo_over_flg the todo_over_flg to set
		 */
		public void setTodo_over_flg(String todo_over_flg) {
			this.todo_over_flg = todo_over_flg;
		}

		/**
		 * @return the yotei_over_flg
		 */
		public String getYotei_over_flg() {
			return yotei_over_flg;
		}

		/**
		 * @param yotei_over_flg the yotei_over_flg to set
		 */
		public void setYotei_over_flg(String yotei_over_flg) {
			this.yotei_over_flg = yotei_over_flg;
		}

		/**
		 * @return the todo_time
		 */
		public String getTodo_time() {
			return todo_time;
		}

		/**
		 * @param todo_time the todo_time to set
		 */
		public void setTodo_time(String todo_time) {
			this.todo_time = todo_time;
		}

		/**
		 * @return the priority
		 */
		public Integer getPriority() {
			return priority;
		}

		/**
		 * @param priority the priority to set
		 */
		public void setPriority(Integer priority) {
			this.priority = priority;
		}

		/**
		 * @return the create_time
		 */
		public String getCreate_time() {
			return create_time;
		}

		/**
		 * @param create_time the create_time to set
		 */
		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		/**
		 * @return the modify_time
		 */
		public String getModify_time() {
			return modify_time;
		}

		/**
		 * @param modify_time the modify_time to set
		 */
		public void setModify_time(String modify_time) {
			this.modify_time = modify_time;
		}

		/**
		 * @return the todo_over_time
		 */
		public String getTodo_over_time() {
			return todo_over_time;
		}

		/**
		 * @param todo_over_time the todo_over_time to set
		 */
		public void setTodo_over_time(String todo_over_time) {
			this.todo_over_time = todo_over_time;
		}

		/**
		 * @return the file_name
		 */
		public String getFile_name() {
			return file_name;
		}

		/**
		 * @param file_name the file_name to set
		 */
		public void setFile_name(String file_name) {
			this.file_name = file_name;
		}

		/**
		 * @return the repeat
		 */
		public String getRepeat() {
			return repeat;
		}

		/**
		 * @param repeat the repeat to set
		 */
		public void setRepeat(String repeat) {
			this.repeat = repeat;
		}

		/**
		 * @return the repeat_week
		 */
		public String getRepeat_week() {
			return repeat_week;
		}

		/**
		 * @param repeat_week the repeat_week to set
		 */
		public void setRepeat_week(String repeat_week) {
			this.repeat_week = repeat_week;
		}

		/**
		 * @return the repeat_month
		 */
		public Integer getRepeat_month() {
			return repeat_month;
		}

		/**
		 * @param repeat_month the repeat_month to set
		 */
		public void setRepeat_month(Integer repeat_month) {
			this.repeat_month = repeat_month;
		}

		/**
		 * @return the repeat_year
		 */
		public Integer getRepeat_year() {
			return repeat_year;
		}

		/**
		 * @param repeat_year the repeat_year to set
		 */
		public void setRepeat_year(Integer repeat_year) {
			this.repeat_year = repeat_year;
		}

		/**
		 * @return the koumuten_group_no
		 */
		public Integer getKoumuten_group_no() {
			return koumuten_group_no;
		}

		/**
		 * @param koumuten_group_no
		 *            the koumuten_group_no to set
		 */
		public void setKoumuten_group_no(Integer koumuten_group_no) {
			this.koumuten_group_no = koumuten_group_no;
		}

		/**
		 * @return the sync_flg
		 */
		public Integer getSync_flg() {
			return sync_flg;
		}

		/**
		 * @param sync_flg the sync_flg to set
		 */
		public void setSync_flg(Integer sync_flg) {
			this.sync_flg = sync_flg;
		}

		/**
		 * @return the join_moto
		 */
		public Integer getJoin_moto() {
			return join_moto;
		}

		/**
		 * @param join_moto the join_moto to set
		 */
		public void setJoin_moto(Integer join_moto) {
			this.join_moto = join_moto;
		}

		/**
		 * @return the important
		 */
		public String getImportant() {
			return important;
		}

		/**
		 * @param important the important to set
		 */
		public void setImportant(String important) {
			this.important = important;
		}

		/**
		 * @return the check_flg
		 */
		public String getCheck_flg() {
			return check_flg;
		}

		/**
		 * @param check_flg the check_flg to set
		 */
		public void setCheck_flg(String check_flg) {
			this.check_flg = check_flg;
		}

		/**
		 * @return the mail_flg
		 */
		public String getMail_flg() {
			return mail_flg;
		}

		/**
		 * @param mail_flg the mail_flg to set
		 */
		public void setMail_flg(String mail_flg) {
			this.mail_flg = mail_flg;
		}

		/**
		 * @return the ikou_moto_no
		 */
		public Integer getIkou_moto_no() {
			return ikou_moto_no;
		}

		/**
		 * @param ikou_moto_no
		 *            the ikou_moto_no to set
		 */
		public void setIkou_moto_no(Integer ikou_moto_no) {
			this.ikou_moto_no = ikou_moto_no;
		}

		/**
		 * @return the open_flg
		 */
		public String getOpen_flg() {
			return open_flg;
		}

		/**
		 * @param open_flg
		 *            the open_flg to set
		 */
		public void setOpen_flg(String open_flg) {
			this.open_flg = open_flg;
		}

	}

	/**
	 * Null until set, because no default status is assigned.
	 */
	private Integer status;
	private String updateTime;
	/**
	 * Null until setRecord is called, so an absent list and an empty list are different states for
	 * callers.
	 */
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
		// Returns the stored list itself, so changes the caller makes to it show up in this
		// object.
		return record;
	}

	/**
	 * @param record
	 *            the record to set
	 */
	public void setRecord(ArrayList<Record> record) {
		// Stores the caller's list reference, not a copy.
		this.record = record;
	}

}
