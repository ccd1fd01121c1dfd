/*
 * Untyped Vector of assignments, with a getter that casts the element at an index to Assignment.
 */
package accountpicker;

import java.util.Vector;

public class AssignmentList extends Vector
{
    public Assignment getAssignment(int index)
    {
        return (Assignment) elementAt(index);
    }
}
