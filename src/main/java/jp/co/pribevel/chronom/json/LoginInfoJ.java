package jp.co.pribevel.chronom.json;

/**
 * Response wrapper holding a status, an update time and the list of login records (the logged-
 * in company and user). Property names are the snake_case accessor names, as in ScheduleJ.
 */
public class LoginInfoJ extends BaseJ<LoginInfoJ.Record> {

	/**
	 * Static nested class, so a Record can be created without an enclosing LoginInfoJ instance.
	 */
	public static class Record {

		private String koumuten_no;
		private String komuten_name;
		private String koumuten_user_no;
		private String komuten_user_name;

		/**
		 * @return the koumuten_no
		 */
		public String getKoumuten_no() {
			return koumuten_no;
		}

		/**
		 * @param koumuten_no
		 *            the koumuten_no to set
		 */
		public void setKoumuten_no(String koumuten_no) {
			this.koumuten_no = koumuten_no;
		}

		/**
		 * @return the komuten_name
		 */
		public String getKomuten_name() {
			return komuten_name;
		}

		/**
		 * @param komuten_name
		 *            the komuten_name to set
		 */
		public void setKomuten_name(String komuten_name) {
			this.komuten_name = komuten_name;
		}

		/**
		 * @return the koumuten_user_no
		 */
		public String getKoumuten_user_no() {
			return koumuten_user_no;
		}

		/**
		 * @param koumuten_user_no
		 *            the koumuten_user_no to set
		 */
		public void setKoumuten_user_no(String koumuten_user_no) {
			this.koumuten_user_no = koumuten_user_no;
		}

		/**
		 * @return the komuten_user_name
		 */
		public String getKomuten_user_name() {
			return komuten_user_name;
		}

		/**
		 * @param komuten_user_name
		 *            the komuten_user_name to set
		 */
		public void setKomuten_user_name(String komuten_user_name) {
			this.komuten_user_name = komuten_user_name;
		}

	}

}
