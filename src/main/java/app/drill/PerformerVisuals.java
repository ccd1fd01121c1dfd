/*
 * Holds a performer's appearance settings (body, hat, equipment, movement styles, primary and
 * secondary face, expression and tint) and reads them from a binary stream. A leading field-count
 * byte in that stream decides which optional groups follow. Instances come from field defaults,
 * from preference keys, from a copy of another instance, or from a stream. Stream reads clear the
 * dirty flag, while the setters raise it only when a value changes. Unset values are marked by
 * sentinels that isDefault checks, and matches compares the appearance fields one by one.
 */
package app.drill;

import app.config.Preferences;
import app.config.ResourceStrings;
import java.io.DataInputStream;
import java.io.IOException;

public class PerformerVisuals {
	
	// attributes
	private boolean legacyFormat = false;
	/**
	 * Cell these visuals belong to; it is set only through constructors, and the single-argument
	 * copy constructor reuses the source's cell.
	 */
	private Cell performer = null;
	
	/**
	 * Field-count thresholds for the stream: more than 23 fields adds the secondary face group,
	 * more than 30 adds the tint group, and fields from index 45 on are skipped byte by byte.
	 */
	private static int extendedVersionMax = 23;
	private static int latestVersionMax = 30;
	private static int unknownFieldsStart = latestVersionMax + 15;
	
	/**
	 * Localized display names, each resolved once through ResourceStrings when the class is
	 * initialized.
	 */
	public static final String[] bodyTypeNames = {
		ResourceStrings.lookup("drill.PerformerVisuals.0"),
		ResourceStrings.lookup("drill.PerformerVisuals.1"),
		ResourceStrings.lookup("drill.PerformerVisuals.2"),
		ResourceStrings.lookup("drill.PerformerVisuals.3"),
		ResourceStrings.lookup("drill.PerformerVisuals.4"),
		ResourceStrings.lookup("drill.PerformerVisuals.5"),
		ResourceStrings.lookup("drill.PerformerVisuals.6"),
	};
	
	public static final String[] hatTypeNames = {
		ResourceStrings.lookup("drill.PerformerVisuals.7"),
		ResourceStrings.lookup("drill.PerformerVisuals.8"),
		ResourceStrings.lookup("drill.PerformerVisuals.9"),
		ResourceStrings.lookup("drill.PerformerVisuals.31"),
	};
	
	
	public static final String[] walkStyleNames = {
		ResourceStrings.lookup("drill.PerformerVisuals.10"),
		ResourceStrings.lookup("drill.PerformerVisuals.11"),
		ResourceStrings.lookup("drill.PerformerVisuals.12"),
	};
	
	
	public static final String[] equipmentNames = {
		ResourceStrings.lookup("drill.PerformerVisuals.13"),
		ResourceStrings.lookup("drill.PerformerVisuals.14"),		
		ResourceStrings.lookup("drill.PerformerVisuals.15"),
		ResourceStrings.lookup("drill.PerformerVisuals.18"),
		ResourceStrings.lookup("drill.PerformerVisuals.19"),
		ResourceStrings.lookup("drill.PerformerVisuals.20"),
		ResourceStrings.lookup("drill.PerformerVisuals.21"),
		ResourceStrings.lookup("drill.PerformerVisuals.22"),
		ResourceStrings.lookup("drill.PerformerVisuals.23"),
		ResourceStrings.lookup("drill.PerformerVisuals.24"),
		ResourceStrings.lookup("drill.PerformerVisuals.25"),
		ResourceStrings.lookup("drill.PerformerVisuals.26"),
		ResourceStrings.lookup("drill.PerformerVisuals.27"),
		ResourceStrings.lookup("drill.PerformerVisuals.28"),
		ResourceStrings.lookup("drill.PerformerVisuals.29"),
		ResourceStrings.lookup("drill.PerformerVisuals.30"),
	};
		
	public static final String[] faceStyleNames = {
		ResourceStrings.lookup("drill.PerformerVisuals.16"),
		ResourceStrings.lookup("drill.PerformerVisuals.17"),
		ResourceStrings.lookup("drill.PerformerVisuals.32"),
		ResourceStrings.lookup("drill.PerformerVisuals.33"),
	};
	
	/**
	 * Sentinel color with every component at -1, the same value getTint reports when no tint is
	 * set.
	 */
	public static final com.jme3.math.Vector3f noColor = new com.jme3.math.Vector3f(-1, -1, -1);
	
	/**
	 * Byte.MAX_VALUE on hatVariant, equipmentColor, expression, secondaryExpression and tintMode,
	 * Float.MAX_VALUE on both face angles and -1 on the tint components mark values as unset;
	 * isDefault compares against exactly these initial values.
	 */
	private short bodyType = 0;
	private short bodyVariant = 0;
	private byte hatVariant = Byte.MAX_VALUE;
	private short hatType = 0;
	private byte equipmentGroup = 0;
	private short equipmentType = 0;
	private short equipmentVariant = 0;
	private byte equipmentColor = Byte.MAX_VALUE;
	private byte walkStyle = 0;
	private byte idleStyle = 0;
	private byte standStyle = 0;
	private byte faceStyle = 0;
	private float faceAngle = Float.MAX_VALUE;
	private byte expression = Byte.MAX_VALUE;
	private byte expressionVariant = 0;
	private byte secondaryFaceStyle = 0;
	private float secondaryFaceAngle = Float.MAX_VALUE;
	private byte secondaryExpression = Byte.MAX_VALUE;		
	private byte secondaryExpressionVariant = 0;
	private short tintIndex = 0;
	private float tintRed = -1;
	private float tintGreen = -1;
	private float tintBlue = -1;
	private byte tintMode = Byte.MAX_VALUE;
	
	/**
	 * Set by setIdleStyle, setFaceStyle and setFaceAngle only when the value changes; cleared by
	 * every stream read.
	 */
	private boolean dirty = false;
	
	/**
	 * Public fields outside the stream format, isDefault and matches; of these only flagged is
	 * carried over by the copy constructor.
	 */
	public boolean flagged = false;
	public boolean locked = false;
	
	public float offsetX = 0;
	public float offsetY = 0;
	public float offsetZ = 0;
	public float scale = 0;
	
	
	/**
	 * Whole-number part of faceAngle, taken only when a stream with the tint group carries a
	 * special face style; e.g. a stored angle of 3.7 with face style 4 gives 3.
	 */
	private int faceAngleStep = 0;
	
	// constructors	
	
	public PerformerVisuals() {
		super();
	}
	public PerformerVisuals(Cell cell) {
		super();
		this.performer = cell;
	}
	public PerformerVisuals(Preferences prefs) {
		// Defaults come from preference keys; the secondary face reuses the primary face style and
		// angle, and idleStyle is fixed at 1, so such an instance never counts as default.
		bodyType = (short) prefs.getInt("PV_BODY_TYPE");
		bodyVariant =  (short)0;
		hatVariant = Byte.MAX_VALUE;
		hatType = (short) prefs.getInt("PV_HAT_TYPE");
		equipmentGroup = (byte) prefs.getInt("PV_EQUIPMENT_GROUP");
		equipmentType = (short) prefs.getInt("PV_EQUIPMENT_TYPE");
		equipmentVariant = (short)0;
		equipmentColor = Byte.MAX_VALUE;
		walkStyle = (byte) prefs.getInt("PV_WALK_STYLE");
		idleStyle = (byte)1;
		standStyle = (byte) prefs.getInt("PV_STAND_STYLE");
		faceStyle = (byte) prefs.getInt("PV_FACE_STYLE");
		faceAngle = prefs.getFloat("PV_FACE_ANGLE");
		expression = Byte.MAX_VALUE;
		expressionVariant = (byte)0;
		faceAngleStep = 0;
		tintIndex = (byte)0;
		tintRed = -1;
		tintGreen = -1;
		tintBlue = -1;
		tintMode = (byte)Byte.MAX_VALUE;
		secondaryFaceStyle = (byte) prefs.getInt("PV_FACE_STYLE");
		secondaryFaceAngle = prefs.getFloat("PV_FACE_ANGLE");
		secondaryExpression = Byte.MAX_VALUE;		
		secondaryExpressionVariant = (byte)0;
	}
	public  PerformerVisuals(Cell cell, PerformerVisuals visuals) {
		super();
		this.performer = cell;
		// A null source keeps the field initializers, giving default visuals bound to the given
		// cell; locked, the offsets, scale and dirty are never copied.
		if (visuals == null) return;
		bodyType = visuals.bodyType;
		bodyVariant = visuals.bodyVariant;
		hatVariant = visuals.hatVariant;
		hatType = visuals.hatType;
		equipmentGroup = visuals.equipmentGroup;
		equipmentType = visuals.equipmentType;
		equipmentVariant = visuals.equipmentVariant;
		equipmentColor = visuals.equipmentColor;
		flagged = visuals.flagged;
		walkStyle = visuals.walkStyle;
		idleStyle = visuals.idleStyle;
		standStyle = visuals.standStyle;
		faceStyle = visuals.faceStyle;
		faceAngle = visuals.faceAngle;
		expression = visuals.expression;
		expressionVariant = visuals.expressionVariant;
		tintIndex = visuals.tintIndex;
		tintRed = visuals.tintRed;
		tintGreen = visuals.tintGreen;
		tintBlue = visuals.tintBlue;
		tintMode = visuals.tintMode;
		secondaryFaceStyle = visuals.secondaryFaceStyle;
		secondaryFaceAngle = visuals.secondaryFaceAngle;
		secondaryExpression = visuals.secondaryExpression;		
		secondaryExpressionVariant = visuals.secondaryExpressionVariant;
		faceAngleStep = visuals.faceAngleStep;
	}
	public PerformerVisuals(Cell cell, DataInputStream input) throws IOException {
		this(cell);
		readFields(input);
		dirty = false;
	}
	/**
	 * Skips a leading int before the fields; the result has no cell attached.
	 */
	public static PerformerVisuals read(DataInputStream input) throws IOException {
		PerformerVisuals visuals = new PerformerVisuals();
		input.readInt();
		visuals.readFields(input);
		return visuals;
	}
	public  PerformerVisuals(PerformerVisuals visuals) {
		// Delegates with the source's own cell, so the copy belongs to the same performer.
		this(visuals.performer, visuals);
	}
	
	
	
	// input methods
	
	private void readFields(DataInputStream input) throws IOException {
		
		if (legacyFormat) {
			readLegacyFields(input);
			return;
		}
		
		// The count is a signed byte, so at most 127 fields can be announced; e.g. a count of 24
		// reads the base and secondary face groups, and a count of 31 also reads the tint group.
		int numFields = (int) input.readByte();		
		bodyType = input.readShort();
		bodyVariant = input.readShort();
		hatVariant = input.readByte();
		hatType = input.readShort();		
		equipmentGroup = input.readByte();
		equipmentType = input.readShort();
		equipmentVariant = input.readShort();
		equipmentColor = input.readByte();
		walkStyle = input.readByte();
		idleStyle = input.readByte();
		standStyle = input.readByte();
		faceStyle = input.readByte();
		faceAngle = input.readFloat();
		expression = input.readByte();
		expressionVariant = input.readByte();
		if (numFields > extendedVersionMax) {
			secondaryFaceStyle = input.readByte();
			secondaryFaceAngle = input.readFloat();
			secondaryExpression = input.readByte();
			secondaryExpressionVariant = input.readByte();
		}
		
		if (numFields > latestVersionMax) {
			tintIndex = input.readShort();
			// Tint components are stored as integer thousandths, so 500 becomes 0.5f and -1000
			// becomes -1.0f, the unset marker.
			tintRed = input.readInt() / 1000.0f;
			tintGreen = input.readInt() / 1000.0f;
			tintBlue = input.readInt() / 1000.0f;
			tintMode = input.readByte();
			// Must follow the faceStyle read above, since the special-style test depends on it.
			if (hasSpecialFaceStyle()) faceAngleStep = (int) faceAngle;
		}
		
		// Consumes trailing bytes of newer formats so the stream stays aligned for what follows;
		// e.g. a count of 48 skips three bytes, while counts from 31 to 45 skip nothing.
		for (int i = unknownFieldsStart; i < numFields; i++) input.readByte();	
		
		dirty = false;
	}
	
	private void readLegacyFields(DataInputStream input) throws IOException {
		int numFields = (int) input.readByte();
		
		bodyType = input.readShort();
		bodyVariant = input.readShort();
		hatVariant = input.readByte();		
		equipmentGroup = input.readByte();
		equipmentType = input.readShort();
		equipmentVariant = input.readShort();
		equipmentColor = input.readByte();
		walkStyle = input.readByte();
		idleStyle = input.readByte();
		standStyle = input.readByte();
		faceStyle = input.readByte();
		faceAngle = input.readFloat();
		expression = input.readByte();
		expressionVariant = input.readByte();		
		
		for (int i = 21; i < numFields; i++) input.readByte();
		
		dirty = false;
	}
	

	
	// query methods
	
	public short getBodyType() { return bodyType; }		
	
	public com.jme3.math.Vector3f getTint(){
	
		// Any single component at -1 makes the whole tint unset; a new vector is built on each
		// call, so callers may modify it.
		if (tintRed == -1|| tintGreen == -1 || tintBlue == -1)
			return new com.jme3.math.Vector3f(-1,-1,-1);
		else
			return new com.jme3.math.Vector3f(tintRed, tintGreen, tintBlue);
	};

	// update methods
	
	public void setIdleStyle(int code) {
		// The flag is raised only when code differs from the current value; the code is then
		// truncated to a byte.
		if (idleStyle == code) return;
		idleStyle = (byte) code;
		dirty = true;
	}
	
	public static boolean isSpecialFaceStyle(int code) {
		// Face style codes 4 and 6 are special; all others, negatives included, are not.
		if (code != 4 && code != 6) return false;
		return true;
	}
	
	public boolean hasSpecialFaceStyle() {
		return isSpecialFaceStyle((int) faceStyle);
	}
	
	public void setFaceStyle(int code) {
		if (faceStyle == code) return;
		faceStyle = (byte) code;
		dirty = true;
	}
	
	public void setFaceAngle(float angle) {
		if (faceAngle == angle) return;
		faceAngle = angle;
		dirty = true;
	}
	
	/**
	 * Compares each field to its initializer: style fields must not be positive and sentinel
	 * fields must still hold their sentinel, so a negative bodyType still counts as default, while
	 * a tintRed of 0.2 or a faceAngle of 0 does not.
	 */
	public boolean isDefault() {
		if (bodyType > 0) return false;
		if (bodyVariant > 0) return false;
		if (hatVariant != Byte.MAX_VALUE) return false;
		if (hatType > 0) return false;
		if (equipmentGroup > 0) return false;
		if (equipmentType > 0) return false;
		if (equipmentVariant > 0) return false;
		if (equipmentColor != Byte.MAX_VALUE) return false;
		if (walkStyle > 0) return false;
		if (idleStyle > 0)  return false;
		if (standStyle > 0) return false;
		if (faceStyle > 0) return false;
		if (faceAngle != Float.MAX_VALUE) return false;
		if (expression != Byte.MAX_VALUE) return false;
		if (expressionVariant > 0) return false;
		if (faceAngleStep > 0) return false;
		if (secondaryFaceStyle > 0) return false;
		if (secondaryFaceAngle != Float.MAX_VALUE) return false;
		if (secondaryExpression != Byte.MAX_VALUE) return false;		
		if (secondaryExpressionVariant > 0) return false;
		if (tintIndex > 0) return false;
		if (tintRed > -1) return false;
		if (tintGreen > -1) return false;
		if (tintBlue > -1) return false;
		if (tintMode != Byte.MAX_VALUE) return false;
		return true;
	}
	
	/**
	 * Compares every appearance field, faceAngleStep included, by exact equality; performer,
	 * flagged, locked, the offsets, scale and dirty are ignored. Float fields use !=, so a NaN
	 * angle never matches, not even itself.
	 */
	public boolean matches(PerformerVisuals pv) {
		if (pv == null) return false;
		if (this.bodyType != pv.bodyType) return false;
		if (this.bodyVariant != pv.bodyVariant) return false;
		if (this.hatVariant != pv.hatVariant) return false;
		if (this.hatType != pv.hatType) return false;
		if (this.equipmentGroup != pv.equipmentGroup) return false;
		if (this.equipmentType != pv.equipmentType) return false;
		if (this.equipmentVariant != pv.equipmentVariant) return false;
		if (this.equipmentColor != pv.equipmentColor) return false;		
		if (this.walkStyle != pv.walkStyle) return false;
		if (this.idleStyle != pv.idleStyle)  return false;
		if (this.standStyle != pv.standStyle) return false;
		if (this.faceStyle != pv.faceStyle) return false;
		if (this.faceAngle != pv.faceAngle) return false;
		if (this.expression != pv.expression) return false;
		if (this.faceAngleStep != pv.faceAngleStep) return false;
		if (this.expressionVariant != pv.expressionVariant) return false;
		if (this.secondaryFaceAngle != pv.secondaryFaceAngle) return false;
		if (this.secondaryFaceStyle != pv.secondaryFaceStyle) return false;
		if (this.secondaryExpression != pv.secondaryExpression) return false;		
		if (this.secondaryExpressionVariant != pv.secondaryExpressionVariant) return false;
		if (this.tintIndex != pv.tintIndex) return false;
		if (this.tintRed != pv.tintRed) return false;
		if (this.tintGreen != pv.tintGreen) return false;
		if (this.tintBlue != pv.tintBlue) return false;
		if (this.tintMode != pv.tintMode) return false;
		return true;
		}
	
	public boolean isDirty() { return dirty; }
	
	
}
