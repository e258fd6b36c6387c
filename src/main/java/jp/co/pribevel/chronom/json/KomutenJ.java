package jp.co.pribevel.chronom.json;

/**
 * Response wrapper holding a status, an update time and the list of the komuten master records.
 * Property names are the snake_case accessor names, as in ScheduleJ.
 */
public class KomutenJ extends BaseJ<KomutenJ.Record> {

	/**
	 * Static nested class, so a Record can be created without an enclosing KomutenJ instance.
	 */
	public static class Record {

		private Integer koumuten_no;
		private String name;
		private String in_date;
		private String up_date;
		private String basic_id;
		private String basic_pw;
		private String delete_flg;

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
		 * @return the basic_id
		 */
		public String getBasic_id() {
			return basic_id;
		}

		/**
		 * @param basic_id
		 *            the basic_id to set
		 */
		public void setBasic_id(String basic_id) {
			this.basic_id = basic_id;
		}

		/**
		 * @return the basic_pw
		 */
		public String getBasic_pw() {
			return basic_pw;
		}

		/**
		 * @param basic_pw
		 *            the basic_pw to set
		 */
		public void setBasic_pw(String basic_pw) {
			this.basic_pw = basic_pw;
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
