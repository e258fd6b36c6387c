package jp.co.pribevel.chronom.json;

/**
 * Response wrapper holding a status, an update time and the list of the schedule_share_user
 * master records. Property names are the snake_case accessor names, as in ScheduleJ.
 */
public class ScheduleShareUserJ extends BaseJ<ScheduleShareUserJ.Record> {

	/**
	 * Static nested class, so a Record can be created without an enclosing ScheduleShareUserJ
	 * instance.
	 */
	public static class Record {

		private Integer schedule_share_no;
		private Integer koumuten_user_no;
		private Integer koumuten_user_no_c;

		/**
		 * @return the schedule_share_no
		 */
		public Integer getSchedule_share_no() {
			return schedule_share_no;
		}

		/**
		 * @param schedule_share_no
		 *            the schedule_share_no to set
		 */
		public void setSchedule_share_no(Integer schedule_share_no) {
			this.schedule_share_no = schedule_share_no;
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
		 * @return the koumuten_user_no_c
		 */
		public Integer getKoumuten_user_no_c() {
			return koumuten_user_no_c;
		}

		/**
		 * @param koumuten_user_no_c
		 *            the koumuten_user_no_c to set
		 */
		public void setKoumuten_user_no_c(Integer koumuten_user_no_c) {
			this.koumuten_user_no_c = koumuten_user_no_c;
		}

	}

}
