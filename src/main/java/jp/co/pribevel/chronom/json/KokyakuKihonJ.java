package jp.co.pribevel.chronom.json;

/**
 * Response wrapper holding a status, an update time and the list of the kokyaku_kihon records
 * (master sync and customer search). Property names are the snake_case accessor names, as in
 * ScheduleJ.
 */
public class KokyakuKihonJ extends BaseJ<KokyakuKihonJ.Record> {

	/**
	 * Static nested class, so a Record can be created without an enclosing KokyakuKihonJ
	 * instance.
	 */
	public static class Record {

		private Integer koumuten_no;
		private String kokyaku_no;
		private Integer koumuten_user_no;
		private String name;
		private String kana;
		private String todohuken;
		private String in_date;
		private String up_date;
		private Integer update_user_no;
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
		 * @return the kana
		 */
		public String getKana() {
			return kana;
		}

		/**
		 * @param kana
		 *            the kana to set
		 */
		public void setKana(String kana) {
			this.kana = kana;
		}

		/**
		 * @return the todohuken
		 */
		public String getTodohuken() {
			return todohuken;
		}

		/**
		 * @param todohuken
		 *            the todohuken to set
		 */
		public void setTodohuken(String todohuken) {
			this.todohuken = todohuken;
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
		 * @return the update_user_no
		 */
		public Integer getUpdate_user_no() {
			return update_user_no;
		}

		/**
		 * @param update_user_no
		 *            the update_user_no to set
		 */
		public void setUpdate_user_no(Integer update_user_no) {
			this.update_user_no = update_user_no;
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
