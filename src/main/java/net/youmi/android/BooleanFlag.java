/*
 * A mutable boolean holder that starts false until setFlag changes it.
 */
package net.youmi.android;

class BooleanFlag
{

	private boolean flag;

	void setFlag(boolean flag)
	{
		this.flag = flag;
	}

	public BooleanFlag()
	{
		this.flag = false;
	}

	boolean getFlag()
	{
		return this.flag;
	}

}
