/*
 * Mutable 2D float point with copy, equality, distance and angle helpers; several methods handle
 * null input by returning a default value instead of throwing.
 */
package app.config;

import com.jme3.math.FastMath;

public class Point2
{
	public float x = 0.0f;
	public float y = 0.0f;


	public Point2()
	{
	}


	public Point2(float x,
				  float y)
	{
		this.x = x;
		this.y = y;
	}


	public Point2(Point2 that)
	{
		set(that);
	}
	

	public void set(Point2 that)
	{
		this.set(that.x, that.y);
	}
	

	public void set(float x,
		            float y)
	{
		this.x = x;
		this.y = y;
	}
	

	/**
	 * Exact float comparison of both coordinates; null is never the same position.
	 */
	public boolean isSamePosition(Point2 that)
	{
		if (that == null) return false;
		if (that.x == this.x) 
		  if (that.y == this.y) 
			return true;
		
		return false;
	}
	

	/**
	 * Returns 0 for null, as it does for identical points. Each difference is squared through abs,
	 * and the square root is skipped when the sum is 0.
	 */
	public float distanceTo(Point2 that)
	{
		if (that == null) return 0;
		
		float g2 = FastMath.abs(this.x - that.x) * FastMath.abs(this.x - that.x) + FastMath.abs(this.y - that.y)
				   * FastMath.abs(this.y - that.y);
		
		if (g2 == 0) return 0;
		
		return FastMath.sqrt(g2);
	}


	/**
	 * atan2 of this minus that gives the direction from that to this, and adding pi turns it
	 * toward that, in the range from just above 0 to 2pi. For example, from (0,0) to (1,0),
	 * p=(-1,0), atan2 gives pi and the result is 2pi.
	 */
	public float angleTo(Point2 that)
	{
		Point2 p = this.minus(that);

		float angle = FastMath.atan2(p.y, p.x);

		return (3.1415927F + angle);
	}


	public Point2 minus(Point2 that)
	{
		// Subtracting null yields a copy of this point.
		if (that == null) return new Point2(x, y);
		
		return new Point2(this.x - that.x, this.y - that.y);
	}


	@Override
	public String toString()
	{
		String sX = new String(Float.toString(x));
		String sY = new String(Float.toString(y));

		return "x=" + sX + " y=" + sY;
	}

}
