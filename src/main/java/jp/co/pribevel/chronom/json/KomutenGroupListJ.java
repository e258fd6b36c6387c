package jp.co.pribevel.chronom.json;

/**
 * Response wrapper holding a status, an update time and the list of the komuten_grouplist
 * master records. Property names are the snake_case accessor names, as in ScheduleJ.
 */
public class KomutenGroupListJ extends BaseJ<KomutenGroupListJ.Record> {

	/**
	 * Static nested class, so a Record can be created without an enclosing KomutenGroupListJ
	 * instance.
	 */
	public static class Record {

		private Integer koumuten_grouplist_no;
		private Integer koumuten_group_no;
		private Integer koumuten_user_no;
		private String in_date;
		private String up_date;
		private String delete_flg;

		/**
		 * @return the koumuten_grouplist_no
		 */
		public Integer getKoumuten_grouplist_no() {
			return koumuten_grouplist_no;
		}

		/**
		 * @param koumuten_grouplist_no
		 *            the koumuten_grouplist_no to set
		 */
		public void setKoumuten_grouplist_no(Integer koumuten_grouplist_no) {
			this.koumuten_grouplist_no = koumuten_grouplist_no;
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
		 * @return the in_date
		 */
		public String getIn_date() {
			return in_date;
		}

		/**
		 * @param in_date
		 *            the in_date to set
		 */
		public void setIn_date(String in_date) {
			this.in_date = in_date;
		}

		/**
		 * @return the up_date
		 */
		public String getUp_date() {
			return up_date;
		}

		/**
		 * @param up_date
		 *            the up_date to set
		 */
		public void setUp_date(String up_date) {
			this.up_date = up_date;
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

	}

}
