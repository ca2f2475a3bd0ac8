/*
 * Event object with a name and an optional index, type and coind_id. Each longer constructor sets
 * one more field; index and type stay 0 and coind_id stays null when they are not given.
 */
package trading.yunex.com.yunex.api;

public class EventEntity {
	public EventEntity(String s) {
		name = s;
	}
	
	public EventEntity(String s, int i) {
		name = s;
		index = i;
	}
	
	public EventEntity(String s, int i, int t) {
		name = s;
		index = i;
		type = t;
	}
	
	public EventEntity(String s, int i, int t, String id) {
		name = s;
		index = i;
		type = t;
		coind_id = id;
	}
	
	public String name;
	public int index;
	public int type;
	public String coind_id;
}
