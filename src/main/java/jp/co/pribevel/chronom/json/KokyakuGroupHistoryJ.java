package jp.co.pribevel.chronom.json;

/**
 * Response wrapper holding a status, an update time and the list of the kokyaku_group_history
 * master records. Property names are the snake_case accessor names, as in ScheduleJ.
 */
public class KokyakuGroupHistoryJ extends BaseJ<KokyakuGroupHistoryJ.Record> {

	/**
	 * Static nested class, so a Record can be created without an enclosing KokyakuGroupHistoryJ
	 * instance.
	 */
	public static class Record {

		private Integer koumuten_no;
		private Integer koumuten_user_no;
		private String kokyaku_no;
		private Integer orders;
		private String in_date;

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
		 * @return the orders
		 */
		public Integer getOrders() {
			return orders;
		}

		/**
		 * @param orders
		 *            the orders to set
		 */
		public void setOrders(Integer orders) {
			this.orders = orders;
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

	}

}
