/*
 * Turns a chart coordinate into readable text that gives its distance from the nearest major
 * marker on the Ruler. Each format method first finds the nearest marker on the matching axis,
 * scales the difference by the viewport, and snaps it to the step set by precisionMode. It then
 * chooses a direction word and hemisphere label from the signs of the value and the marker, and
 * joins them with the marker's label. precisionMode, formatStyle and shortNames are fields shared
 * by both methods, so a setter changes all later output.
 */
package app.config;

import app.chart.view.ChartMarker;
import app.chart.view.Ruler;
import app.util.WindowUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Formats chart coordinates as text relative to the nearest marker.
 */

public class CoordFormatter
{
	/**
	 * Precision codes compared against precisionMode; any value not equal to the first four falls
	 * into the tenths branch.
	 */
	public static int PRECISION_WHOLE = 0;
	public static int PRECISION_HALF = 1;
	public static int PRECISION_QUARTER = 2;
	public static int PRECISION_EIGHTH = 3;
	public static int PRECISION_TENTH = 4;
	
	/**
	 * Selectors accepted by getLabel; an unknown selector gives an empty string there.
	 */
	public static int LABEL_LAT_POS = 0;
	public static int LABEL_LAT_NEG = 1;
	public static int LABEL_LON_POS = 2;
	public static int LABEL_LON_NEG = 3;
	public static int LABEL_UNIT = 4;
	public static int LABEL_SUFFIX = 5;
	public static int LABEL_ZERO = 6;
	
	/**
	 * coordinate precision mode
	 */
	private int precisionMode = PRECISION_QUARTER;

	/**
	 * Default label texts come from the resource table; setLabels can replace the four hemisphere
	 * labels later, but not the unit, suffix or zero text.
	 */
	private String northLabel = ResourceStrings.lookup("realView.CoordFormatter.0");
	private String southLabel = ResourceStrings.lookup("realView.CoordFormatter.1");
	private String westLabel = ResourceStrings.lookup("realView.CoordFormatter.2");
	private String eastLabel = ResourceStrings.lookup("realView.CoordFormatter.3");
	private String unitWord = ResourceStrings.lookup("realView.CoordFormatter.23");
	private String shortSuffix = ResourceStrings.lookup("realView.CoordFormatter.26");
	private String longSuffix = ResourceStrings.lookup("realView.CoordFormatter.26");
	private String zeroText = ResourceStrings.lookup("realView.CoordFormatter.54");
	private boolean shortNames = true;

	/**
	 * output style (0 or 1)
	 */
	private int formatStyle = 0;

	/**
	 * Source of the markers searched by findNearestWaypoint and of the viewport scales used to
	 * convert offsets into displayed units.
	 */
	private Ruler waypoints;

	/**
	 * Used only by describeSpecialValue; it always shows one decimal, so 12.34 becomes "12.3".
	 */
	private NumberFormat decimalFormat = new DecimalFormat("#0.0");


	public CoordFormatter(Ruler waypoints)
	{
		this.waypoints = waypoints;
	}

	
	/**
	 * Linear scan for the PRIMARY or LARGE_TICK marker with the given orientation whose value is
	 * closest to data. The strict less-than keeps the first marker when two are equally close.
	 * Returns null when the ruler is empty or no marker qualifies, and callers treat that as a
	 * marker at 0 with an empty label.
	 */
	private ChartMarker findNearestWaypoint(int kind, float data)
	{
		ChartMarker nearestWaypoint = null;

		float nearestDistance = Float.MAX_VALUE;
		
		int maxIndex = waypoints.size();
		
		for (int i = 0; i < maxIndex; i ++)
		{
			ChartMarker w = waypoints.getMark(i);
			
			// The non-short-circuit | evaluates both kind tests, which has no side effect here
			// because they only read the kind.
			boolean markPickedOK =  (w.getKind() == ChartMarker.PRIMARY) 
					| (w.getKind() == ChartMarker.LARGE_TICK);
			
			if (markPickedOK)
			  if (w.getOrientation() == kind)
			  {
				float distance = java.lang.Math.abs(data - w.getValue());
				
				if (distance < nearestDistance)
				{
					nearestDistance = distance;
					nearestWaypoint = w;
				}
			  }
		}
		
		return nearestWaypoint;
	}


	/**
	 * Builds the vertical-axis text. Negative data is reported with the north label and positive
	 * data with the south label. formatStyle 0 puts the hemisphere label first with a colon, while
	 * style 1 puts the offset text first. When the snapped distance is 0, the text names the
	 * marker alone.
	 */
	public String formatLatitude (float data)
	{
		String strResult = "";
		String nearestWaypointLabel;
		float nearestWaypointValue;
		float distanceFromZero;
		Float Q = null;
		Float R = null;

		// Latitude is measured against VERTICAL markers only.
		ChartMarker nearest = findNearestWaypoint(ChartMarker.VERTICAL, data);
		if (nearest != null)
		{
			nearestWaypointValue = nearest.getValue();
			nearestWaypointLabel = nearest.getLabel();
		}
		else
		{
			nearestWaypointValue = 0;
			nearestWaypointLabel = "";
		}

		// The offset is converted to display units by yScale, for example data 10, marker 8 and
		// yScale 0.5 give 1.0.
		distanceFromZero = java.lang.Math.abs((data - nearestWaypointValue)
						   * waypoints.getViewport().yScale);

		// round to 3 decimal places
		distanceFromZero = java.lang.Math.round(distanceFromZero * 1000) / new Float(1000).floatValue();

		// round the distance now to ... (depends on precision mode)
		if (precisionMode == PRECISION_WHOLE)
		{
			// In every precision branch, Q divided by the step is truncated by intValue and
			// multiplied back, so the result is a whole number of steps. For example, 6 quarter
			// steps give 1.5.
			Q = WindowUtils.roundTo(distanceFromZero, 1);
			R = WindowUtils.roundTo(Q / 1.0F, 0); // round the distanceFromZero
			distanceFromZero = (new Float(R).intValue()) * 1.0F;
		}
		else if (precisionMode == PRECISION_HALF)
		{
			Q = WindowUtils.roundTo(distanceFromZero, 1);
			R = WindowUtils.roundTo(Q / 0.5F, 0);
			distanceFromZero = (new Float(R).intValue()) * 0.5F;
		}
		else if (precisionMode == PRECISION_QUARTER)
		{
			Q = WindowUtils.roundTo(distanceFromZero, 2);
			R = WindowUtils.roundTo(Q / 0.25F, 0);
			distanceFromZero = (new Float(R).intValue()) * 0.25F;
		}
		else if (precisionMode == PRECISION_EIGHTH)
		{
			Q = WindowUtils.roundTo(distanceFromZero, 3);
			R = WindowUtils.roundTo(Q / 0.125F, 0);
			distanceFromZero = (new Float(R).intValue()) * 0.125F;
		}
		else // tenths
		{
			// The tenths branch uses one decimal place for both roundTo calls, unlike the other
			// branches.
			Q = WindowUtils.roundTo(distanceFromZero, 1);
			R = WindowUtils.roundTo(Q / 0.1F, 1);
			distanceFromZero = (new Float(R).intValue()) * 0.1F;
		}

		// Final trim so the equality tests against 0 and 1 below see a clean value.
		distanceFromZero = WindowUtils.roundTo(distanceFromZero, 3);

		if (formatStyle == 0)
		{ // output the distance from the nearest mark

			// Default direction word, kept only when data equals the marker value exactly on a
			// nonzero marker.
			String directionWord = ResourceStrings.lookup("realView.CoordFormatter.7");

			// Zero after snapping means the point reads as lying on the marker, even if it is not
			// exactly on it.
			if (distanceFromZero == 0)
			{
				if (data < 0) // north
				{
				   if (shortNames)
					 return (northLabel
							 + ": " + ResourceStrings.lookup("realView.CoordFormatter.8")
							 + nearestWaypointLabel
							 + " " + shortSuffix);
				   else
					  return (northLabel
							 + ": " + ResourceStrings.lookup("realView.CoordFormatter.8")
							 + nearestWaypointLabel
							 + ResourceStrings.lookup("realView.CoordFormatter.10"));
				}
				else if (data > 0) // south
				{
				   if (shortNames)
					 return (southLabel
							 + ": " + ResourceStrings.lookup("realView.CoordFormatter.11")
							 + nearestWaypointLabel
							 + " " + shortSuffix);
				   else
					 return (southLabel
							 + ": " + ResourceStrings.lookup("realView.CoordFormatter.11")
							 + nearestWaypointLabel
							 + ResourceStrings.lookup("realView.CoordFormatter.13"));
				}
				else // 0
				{
				    // The trailing spaces are part of the returned text in this style only.
				    if (shortNames)
				        return (ResourceStrings.lookup("realView.CoordFormatter.14") + nearestWaypointLabel + " "
				                 + shortSuffix + "       ");
				    else
				        return (ResourceStrings.lookup("realView.CoordFormatter.14") + nearestWaypointLabel
			                + ResourceStrings.lookup("realView.CoordFormatter.15") + "       ");
				}
			}
			else
			{
				// The direction word depends on both the marker's side of zero and the point's
				// side of the marker. For example, marker -5 with data -7 takes the first word,
				// and marker -5 with data -3 takes the second.
				if (nearestWaypointValue < 0) // updating a north value
				{
					if (data < nearestWaypointValue)
					{
						directionWord = ResourceStrings.lookup("realView.CoordFormatter.16"); // north
						// of the mark
					}
					else if (data > nearestWaypointValue)
					{
						directionWord = ResourceStrings.lookup("realView.CoordFormatter.17"); // south
						// of the mark
					}
				}
				else if (nearestWaypointValue > 0) // updating a south value
				{
					if (data > nearestWaypointValue)
					{
						directionWord = ResourceStrings.lookup("realView.CoordFormatter.18"); // south
						// of the mark
					}
					else if (data < nearestWaypointValue)
					{
						directionWord = ResourceStrings.lookup("realView.CoordFormatter.19"); // north
						// of the mark
					}

				}
				else if (nearestWaypointValue == 0)
				{
					directionWord = ResourceStrings.lookup("realView.CoordFormatter.18"); // south
					// of the mark
					nearestWaypointLabel = ResourceStrings.lookup("realView.CoordFormatter.21")
							+ nearestWaypointLabel;
				}

				String offsetText = null;

				// append unit word
				if (distanceFromZero == 1)
				{
				    if (shortNames)
				        offsetText = distanceFromZero + " " + unitWord + " " + directionWord;
				    else
				        offsetText = distanceFromZero + ResourceStrings.lookup("realView.CoordFormatter.22") + directionWord;
				}
				else
				{
				    if (shortNames)
				        offsetText = distanceFromZero + " " + unitWord + " " + directionWord;
				    else
				        offsetText = distanceFromZero + ResourceStrings.lookup("realView.CoordFormatter.23") + directionWord;
				}

				// The hemisphere label follows the sign of data itself, not the side of the
				// marker, so a point can be labelled north while being south of a negative marker.
				if (data < 0) // north
				{
				    if (shortNames)
				        return (northLabel
				               + ": " + offsetText + " " + nearestWaypointLabel + " " + shortSuffix);
				    else
				        return (northLabel
				                + ": " + offsetText + " " + nearestWaypointLabel
				                + ResourceStrings.lookup("realView.CoordFormatter.26"));
				}
				else if (data > 0) // we're south
				{
				    if (shortNames)
				        return (southLabel
				                + ": " + offsetText + " " + nearestWaypointLabel + " " + shortSuffix);
				    else
				        return (southLabel
				                + ": " + offsetText + " " + nearestWaypointLabel
				                + ResourceStrings.lookup("realView.CoordFormatter.29"));
				}
				else
				// data is 0
				{
					if (shortNames)
					    return (offsetText
					           + " " + nearestWaypointLabel + " " + shortSuffix);
					else
					    return (offsetText
								+ " " + nearestWaypointLabel + ResourceStrings.lookup("realView.CoordFormatter.31"));
				}
			}
		}
		else
		// style 1
		{
			// Style 1 repeats the style 0 decisions, but the offset or prefix comes before the
			// hemisphere label instead of after it with a colon.
			String directionWord = ResourceStrings.lookup("realView.CoordFormatter.7");

			if (distanceFromZero == 0)
			{
				if (data < 0) // north
				{
				    if (shortNames)
				        return (ResourceStrings.lookup("realView.CoordFormatter.8") + northLabel + " "
				                + nearestWaypointLabel + " " + shortSuffix);
				    else
				        return (ResourceStrings.lookup("realView.CoordFormatter.8") + northLabel + " "
				                + nearestWaypointLabel + ResourceStrings.lookup("realView.CoordFormatter.10"));
				}
				else if (data > 0) // we're south
				{
				    if (shortNames)
				        return (ResourceStrings.lookup("realView.CoordFormatter.11") + southLabel + " "
				                + nearestWaypointLabel + " " + shortSuffix);
				    else
				        return (ResourceStrings.lookup("realView.CoordFormatter.11") + southLabel + " "
				                + nearestWaypointLabel + ResourceStrings.lookup("realView.CoordFormatter.13"));
				}
				else
				// data is 0
				{
					if (shortNames)
					    return (ResourceStrings.lookup("realView.CoordFormatter.14")
					           + nearestWaypointLabel + " " + shortSuffix);
					else
					    return (ResourceStrings.lookup("realView.CoordFormatter.14")
					           + nearestWaypointLabel + ResourceStrings.lookup("realView.CoordFormatter.15"));
				}
			}
			else
			// nonzero distance from the mark
			{

				if (nearestWaypointValue < 0) // updating a north value
				{
					if (data < nearestWaypointValue)
					{
						directionWord = ResourceStrings.lookup("realView.CoordFormatter.16"); // north
						// of the mark
					}
					else if (data > nearestWaypointValue)
					{
						directionWord = ResourceStrings.lookup("realView.CoordFormatter.17"); // south
						// of the mark
					}
				}
				else if (nearestWaypointValue > 0) // updating a south value
				{
					if (data > nearestWaypointValue)
					{
						directionWord = ResourceStrings.lookup("realView.CoordFormatter.18"); // south
						// of the mark
					}
					else if (data < nearestWaypointValue)
					{
						directionWord = ResourceStrings.lookup("realView.CoordFormatter.19"); // north
						// of the mark
					}

				}
				else if (nearestWaypointValue == 0)
				{
					directionWord = ResourceStrings.lookup("realView.CoordFormatter.18"); // south
					// of the mark
					nearestWaypointLabel = ResourceStrings.lookup("realView.CoordFormatter.21")
							+ nearestWaypointLabel;
				}

				String offsetText = null;

				// append unit word
				if (distanceFromZero == 1)
				{
				    if (shortNames)
				        offsetText = distanceFromZero + " " + unitWord + " " + directionWord;
				    else
				        offsetText = distanceFromZero + ResourceStrings.lookup("realView.CoordFormatter.22") + directionWord;
				}
				else
				{
				    if (shortNames)
				        offsetText = distanceFromZero + " " + unitWord + " " + directionWord;
				    else
				        offsetText = distanceFromZero + ResourceStrings.lookup("realView.CoordFormatter.23") + directionWord;
				}

				String result;

				// result is assigned in every branch before the single return below.
				if (data < 0) // north
				{
					if (shortNames)
						result = (offsetText + " " + northLabel + " " + nearestWaypointLabel + " "
								+ shortSuffix);
					else
					    result = (offsetText + " " + northLabel + " " + nearestWaypointLabel
								+ ResourceStrings.lookup("realView.CoordFormatter.26"));
				}
				else if (data > 0) // we're south
				{
					if (shortNames)
					    result = (offsetText
								+ " " + southLabel + " " + nearestWaypointLabel + " " + shortSuffix);
					else
					    result = (offsetText
								+ " " + southLabel + " " + nearestWaypointLabel
								+ ResourceStrings.lookup("realView.CoordFormatter.29"));
				}
				else
				// data is 0
				{
					if (shortNames)
					    result = (offsetText
								+ " " + nearestWaypointLabel + " " + shortSuffix);
					else
					    result = (offsetText
								+ " " + nearestWaypointLabel
								+ ResourceStrings.lookup("realView.CoordFormatter.31"));
				}

				return result;
			}
		}
		
	}


	/**
	 * Returns fixed text for three particular absolute marker values and otherwise "@" plus the
	 * signed value to one decimal. The comparisons are exact, so a marker value that differs only
	 * by float error falls through to the "@" form.
	 */
	private String describeSpecialValue(float f)
	{
		if (java.lang.Math.abs(f) == 6.25)
			return "NCAA";
		if (java.lang.Math.abs(f) == 7.10F)
			return "NCAA";
		if (java.lang.Math.abs(f) == 8.75)
			return "HS";
		return "@" + decimalFormat.format(f);
	}


	/**
	 * Horizontal counterpart of formatLatitude, but it has a single output style. The direction
	 * word is prefixed with the distance only when the snapped distance is nonzero. The closing
	 * text is then chosen from the marker label: a null label gives a numeric description, the
	 * label "0" gives the zero text, and any other label is used as it stands.
	 */
	public String formatLongitude(float data)
	{
		String strResult = "";
		String nearestWaypointLabel;
		float nearestWaypointValue;
		float distanceFromZero;
		Float Q = null;
		Float R = null;

		// Longitude uses HORIZONTAL markers and xScale instead of yScale.
		ChartMarker w = findNearestWaypoint(ChartMarker.HORIZONTAL, data);
		if (w != null)
		{
			nearestWaypointValue = w.getValue();
			nearestWaypointLabel = w.getLabel();
		}
		else
		{
			nearestWaypointValue = 0;
			nearestWaypointLabel = "";
		}

		distanceFromZero = java.lang.Math.abs((data - nearestWaypointValue)
						   * waypoints.getViewport().xScale);

		// round to 3 decimal places
		distanceFromZero = java.lang.Math.round(distanceFromZero * 1000) / new Float(1000).floatValue();

		// round the distance now to ... (depends on precision mode)
		if (precisionMode == PRECISION_WHOLE)
		{
			Q = WindowUtils.roundTo(distanceFromZero, 1);
			R = WindowUtils.roundTo(Q / 1.0F, 0); // round the distanceFromZero
			distanceFromZero = (new Float(R).intValue()) * 1.0F;
		}
		else if (precisionMode == PRECISION_HALF)
		{
			Q = WindowUtils.roundTo(distanceFromZero, 1);
			R = WindowUtils.roundTo(Q / 0.5F, 0); // round the distanceFromZero
			distanceFromZero = (new Float(R).intValue()) * 0.5F;
		}
		else if (precisionMode == PRECISION_QUARTER)
		{
			Q = WindowUtils.roundTo(distanceFromZero, 2);
			R = WindowUtils.roundTo(Q / 0.25F, 0); // round the distanceFromZero
			distanceFromZero = (new Float(R).intValue()) * 0.25F;
		}
		else if (precisionMode == PRECISION_EIGHTH)
		{
			Q = WindowUtils.roundTo(distanceFromZero, 3);
			R = WindowUtils.roundTo(Q / 0.125F, 0); // round the distanceFromZero
			distanceFromZero = (new Float(R).intValue()) * 0.125F;
		}
		else
		// tenths
		{
			Q = WindowUtils.roundTo(distanceFromZero, 1);
			R = WindowUtils.roundTo(Q / 0.1F, 1); // round the distanceFromZero
			distanceFromZero = (new Float(R).intValue()) * 0.1F;
		}

		distanceFromZero = WindowUtils.roundTo(distanceFromZero, 3);

		// Kept as the whole direction text when the snapped distance is 0, since the distance
		// prefix below is skipped then.
		String directionWord = ResourceStrings.lookup("realView.CoordFormatter.38");

		if (distanceFromZero != 0)
		{
			if (nearestWaypointValue < 0) // updating a west value
			{
				if (data < nearestWaypointValue)
				{
					directionWord = ResourceStrings.lookup("realView.CoordFormatter.39"); // west
					// of the mark
				}
				else if (data > nearestWaypointValue)
				{
					directionWord = ResourceStrings.lookup("realView.CoordFormatter.40"); // east
					// of the mark
				}
			}
			else if (nearestWaypointValue >= 0) // updating a east value
			{
				if (data > nearestWaypointValue)
				{
					directionWord = ResourceStrings.lookup("realView.CoordFormatter.41"); // east
					// of the mark
				}
				else if (data < nearestWaypointValue)
				{
					directionWord = ResourceStrings.lookup("realView.CoordFormatter.42"); // west
					// of the mark
				}
			}
		}

		if (distanceFromZero != 0)
		{
			if (shortNames)
				directionWord = distanceFromZero + " " + unitWord + " " + directionWord;
			else
			    directionWord = distanceFromZero + ResourceStrings.lookup("realView.CoordFormatter.43") + directionWord;
		}

		// The null-label branches only apply when the marker itself returned a null label, because
		// a missing marker sets the label to "". Checking null first also keeps the equals calls
		// below from being reached with null.
		if ((nearestWaypointLabel == null) && (nearestWaypointValue < 0))
			strResult = directionWord + " " + westLabel + ResourceStrings.lookup("realView.CoordFormatter.45")
					+ describeSpecialValue(nearestWaypointValue) + ResourceStrings.lookup("realView.CoordFormatter.46");
		else if ((nearestWaypointLabel == null) && (nearestWaypointValue > 0))
			strResult = directionWord + " " + eastLabel + ResourceStrings.lookup("realView.CoordFormatter.48")
					+ describeSpecialValue(nearestWaypointValue) + ResourceStrings.lookup("realView.CoordFormatter.49");
		else if ((nearestWaypointLabel == null) && (nearestWaypointValue == 0.))
			strResult = directionWord + " " + ResourceStrings.lookup("realView.CoordFormatter.51");
		else if (nearestWaypointLabel.equals("0") && nearestWaypointValue > 0)
		{
			if (shortNames)
				strResult = directionWord + " " + eastLabel + " " + zeroText; // east
			else
			    strResult = directionWord + " " + eastLabel + ResourceStrings.lookup("realView.CoordFormatter.54"); // east
		}
		else if (nearestWaypointLabel.equals("0") && nearestWaypointValue < 0)
		{
			if (shortNames)
				strResult = directionWord + " " + westLabel + " " + zeroText; // west
			else
			    strResult = directionWord + " " + westLabel + ResourceStrings.lookup("realView.CoordFormatter.57"); // west
		}
		else
		{
			if (shortNames)
				strResult = directionWord + " " + nearestWaypointLabel + " " + longSuffix;
			else
			    strResult = directionWord + " " + nearestWaypointLabel
						+ ResourceStrings.lookup("realView.CoordFormatter.59");
		}

		return strResult;
	}


	/**
	 * Maps a LABEL_ selector to the current text of the matching field.
	 */
	public String getLabel(int label) 
	{
		if (label == LABEL_LAT_POS)
			return northLabel;
		if (label == LABEL_LAT_NEG)
			return southLabel;
		if (label == LABEL_LON_POS)
			return westLabel;
		if (label == LABEL_LON_NEG)
			return eastLabel;
		if (label == LABEL_UNIT)
			return unitWord;
		if (label == LABEL_SUFFIX)
			return shortSuffix;
		if (label == LABEL_ZERO)
			return zeroText;
		return "";
	}
	
	
	/**
	 * Any int is accepted; values other than the PRECISION_ codes snap to tenths.
	 */
	public void setPrecision(int mode)
	{
		precisionMode = mode;
	}

	
	/**
	 * Case-insensitive match against four resource names. No name maps to tenths, a name that
	 * matches none leaves the mode unchanged, and a null name throws on the first test.
	 */
	public void setPrecisionByName(String name)
	{
		if (name.equalsIgnoreCase(ResourceStrings.lookup("realView.CoordFormatter.61")))
		{
			this.setPrecision(PRECISION_WHOLE);
		}
		if (name.equalsIgnoreCase(ResourceStrings.lookup("realView.CoordFormatter.62")))
		{
			this.setPrecision(PRECISION_HALF);
		}
		if (name.equalsIgnoreCase(ResourceStrings.lookup("realView.CoordFormatter.63")))
		{
			this.setPrecision(PRECISION_QUARTER);
		}
		if (name.equalsIgnoreCase(ResourceStrings.lookup("realView.CoordFormatter.64")))
		{
			this.setPrecision(PRECISION_EIGHTH);
		}
	}

	
	/**
	 * Replaces only the four hemisphere labels used by both format methods; the unit word,
	 * suffixes and zero text are not affected.
	 */
	public void setLabels(String north, String south, String west, String east)
	{
		this.northLabel = north;
		this.southLabel = south;
		this.westLabel = west;
		this.eastLabel = east;
	}
	
}
