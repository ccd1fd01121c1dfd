package layout;

/**
 * A row of label and field: the row layout of ColumnLayout, with no settings of its own.
 */
public class SpacedLayout extends ColumnLayout {
}
