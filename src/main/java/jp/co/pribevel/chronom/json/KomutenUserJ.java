package jp.co.pribevel.chronom.json;

/**
 * Response wrapper holding a status, an update time and the list of the komuten_user master
 * records. Property names are the snake_case accessor names, as in ScheduleJ.
 */
public class KomutenUserJ extends BaseJ<KomutenUserJ.Record> {

	/**
	 * Static nested class, so a Record can be created without an enclosing KomutenUserJ
	 * instance.
	 */
	public static class Record {

		private Integer koumuten_user_no;
		private Integer jun;
		private Integer koumuten_no;
		private String kengen;
		private String name;
		private String in_date;
		private String up_date;
		private String id;
		private String pw;
		private String non_delete_flg;
		private String delete_flg;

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
		 * @return the kengen
		 */
		public String getKengen() {
			return kengen;
		}

		/**
		 * @param kengen
		 *            the kengen to set
		 */
		public void setKengen(String kengen) {
			this.kengen = kengen;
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
		 * @return the id
		 */
		public String getId() {
			return id;
		}

		/**
		 * @param id
		 *            the id to set
		 */
		public void setId(String id) {
			this.id = id;
		}

		/**
		 * @return the pw
		 */
		public String getPw() {
			return pw;
		}

		/**
		 * @param pw
		 *            the pw to set
		 */
		public void setPw(String pw) {
			this.pw = pw;
		}

		/**
		 * @return the non_delete_flg
		 */
		public String getNon_delete_flg() {
			return non_delete_flg;
		}

		/**
		 * @param non_delete_flg
		 *            the non_delete_flg to set
		 */
		public void setNon_delete_flg(String non_delete_flg) {
			this.non_delete_flg = non_delete_flg;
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
