package jp.co.pribevel.chronom.json;

/**
 * Response wrapper holding a status, an update time and the list of server numbers assigned to
 * the uploaded schedules. Property names are the snake_case accessor names, as in ScheduleJ.
 */
public class ScheduleUpJ extends BaseJ<ScheduleUpJ.Record> {

	/**
	 * Static nested class, so a Record can be created without an enclosing ScheduleUpJ
	 * instance.
	 */
	public static class Record {

		private String schedule_no;
		private String sync_schedule_no;
		private String join_moto;
		private String schedule_no_moto;

		/**
		 * @return the schedule_no
		 */
		public String getSchedule_no() {
			return schedule_no;
		}

		/**
		 * @param schedule_no
		 *            the schedule_no to set
		 */
		public void setSchedule_no(String schedule_no) {
			this.schedule_no = schedule_no;
		}

		/**
		 * @return the sync_schedule_no
		 */
		public String getSync_schedule_no() {
			return sync_schedule_no;
		}

		/**
		 * @param sync_schedule_no
		 *            the sync_schedule_no to set
		 */
		public void setSync_schedule_no(String sync_schedule_no) {
			this.sync_schedule_no = sync_schedule_no;
		}

		/**
		 * @return the join_moto
		 */
		public String getJoin_moto() {
			return join_moto;
		}

		/**
		 * @param join_moto
		 *            the join_moto to set
		 */
		public void setJoin_moto(String join_moto) {
			this.join_moto = join_moto;
		}

		/**
		 * @return the schedule_no_moto
		 */
		public String getSchedule_no_moto() {
			return schedule_no_moto;
		}

		/**
		 * @param schedule_no_moto
		 *            the schedule_no_moto to set
		 */
		public void setSchedule_no_moto(String schedule_no_moto) {
			this.schedule_no_moto = schedule_no_moto;
		}

	}

}
