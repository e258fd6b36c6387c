package jp.co.pribevel.chronom.json;

/**
 * Response wrapper holding a status, an update time and the list of the komuten_group master
 * records. Property names are the snake_case accessor names, as in ScheduleJ.
 */
public class KomutenGroupJ extends BaseJ<KomutenGroupJ.Record> {

	/**
	 * Static nested class, so a Record can be created without an enclosing KomutenGroupJ
	 * instance.
	 */
	public static class Record {

		private Integer koumuten_group_no;
		private Integer jun;
		private Integer koumuten_no;
		private String name;
		private Integer kanri_no;
		private String in_date;
		private String up_date;
		private String delete_flg;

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
		 * @return the jun
		 */
		public Integer getJun() {
			return jun;
		}

		/**
		 * @param jun
		 *            the jun to set
		 */
		public void setJun(Integer jun) {
			this.jun = jun;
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

		/**
		 * @return the kanri_no
		 */
		public Integer getKanri_no() {
			return kanri_no;
		}

		/**
		 * @param kanri_no
		 *            the kanri_no to set
		 */
		public void setKanri_no(Integer kanri_no) {
			this.kanri_no = kanri_no;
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
