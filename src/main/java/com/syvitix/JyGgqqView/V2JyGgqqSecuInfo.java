/*
 * One contract's fields, kept as strings that are empty by default and filled through setters.
 * Contracts sort by strike price compared as numbers, then by code. If a strike on either side is
 * not a number, the prices count as equal and the code decides.
 */
package com.syvitix.JyGgqqView;

/**
 * A stock-option contract (or, in the covered list, an underlying with its available quantity);
 * contracts sort by strike, then by code.
 */
public class V2JyGgqqSecuInfo implements Comparable<V2JyGgqqSecuInfo>
{
	private String order_type = "";
	private String secu_name = "";
	private String secu_code = "";
	private String product_id = "";
	private String exchange_id = "";
	private String object_name = "";
	private String secu_type = "";
	private String expire_date = "";
	/**
	 * Kept as text, with no getter, and parsed again on every compareTo.
	 */
	private String exercise_price = "";
	private String secu_unit = "";
	/**
	 * In the covered list this is the underlying's available quantity, which the order view
	 * divides by a contract's unit.
	 */
	private String enable_position = "";

	public int compareTo(V2JyGgqqSecuInfo other)
	{
		int nRet;
		try
		{
			// Compares as numbers, so a strike of "9" comes before "10", while string order would
			// put "10" first.
			nRet = Double.compare(Double.parseDouble(exercise_price), Double.parseDouble(other.exercise_price));
		}
		catch (NumberFormatException e)
		{
			// An empty or non-numeric strike, including the default "", ends up here.
			nRet = 0;
		}
		// Equal strikes fall back to the code's string order, so contracts with the same strike
		// still sort in a fixed order.
		return nRet != 0 ? nRet : secu_code.compareTo(other.secu_code);
	}

	public void setOrder_type(String order_type)
	{
		this.order_type = order_type;
	}

	public String getSecu_name()
	{
		return secu_name;
	}

	public void setSecu_name(String secu_name)
	{
		this.secu_name = secu_name;
	}

	public String getSecu_code()
	{
		return secu_code;
	}

	public void setSecu_code(String secu_code)
	{
		this.secu_code = secu_code;
	}

	public String getProduct_id()
	{
		return product_id;
	}

	public void setProduct_id(String product_id)
	{
		this.product_id = product_id;
	}

	public String getExchange_id()
	{
		return exchange_id;
	}

	public void setExchange_id(String exchange_id)
	{
		this.exchange_id = exchange_id;
	}

	public String getObject_name()
	{
		return object_name;
	}

	public void setObject_name(String object_name)
	{
		this.object_name = object_name;
	}

	public String getSecu_type()
	{
		return secu_type;
	}

	public void setSecu_type(String secu_type)
	{
		this.secu_type = secu_type;
	}

	public String getExpire_date()
	{
		return expire_date;
	}

	public void setExpire_date(String expire_date)
	{
		this.expire_date = expire_date;
	}

	public void setExercise_price(String exercise_price)
	{
		this.exercise_price = exercise_price;
	}

	public String getSecu_unit()
	{
		return secu_unit;
	}

	public void setSecu_unit(String secu_unit)
	{
		this.secu_unit = secu_unit;
	}

	public String getEnable_position()
	{
		return enable_position;
	}

	public void setEnable_position(String enable_position)
	{
		this.enable_position = enable_position;
	}
}
