/*
 * Message with a fixed type code, a null action and no fields.
 */
package unnamed;

/**
 * 定义一个空包对象
 *
 */
public class EmptyBean extends BaseMessage{

	@Override
	public int getType() {
		return 10000;
	}

	@Override
	public String getAction() {
		return null;
	}

}
