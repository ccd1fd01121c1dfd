package app.lesson;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A grading policy defines what the grade for the course would be based on
 * the current contents of assignment.
 */

public class GradingPolicy {

    /**
     * 24*60*60*1000 ms. The field is public and not final, so code elsewhere can change it.
     */
    public static long MS_PER_DAY = 86400000;

    public static int AVERAGE_MODE = 0;
    public static int MERIT_MODE = 1;

    public int mode = AVERAGE_MODE;

    // average mode +=========================================================
    // This is the number that is multiplied by the number of days late.
    public int dailyDeduction = 5;

    // merit mode. ============================================================
    // a score of at least this amount is given merit points.
    public int passingThreshold = 50;

    // merit points given to each item that is passing.
    public int meritPoints = 5;

    // how many merit points to subtract per day late.
    public int overdueDeduction = 1;

    // both modes +============================================================

    // false if no late submissions are allowed.
    public boolean allowLate = true;

    boolean strictMode = false;

    // constants.

    public static int DEFAULT_TYPE = 0;

    public static int ALT_TYPE = 1;

    public boolean countNoMerit = false;

    public int type = DEFAULT_TYPE;

    public int rowLimit = 20;

    public int minDeduction = 0;

    public int maxScore = 400;
    public int minScore = 0;

    public int totalScore = 400;

    public int bonusLimit = 0;

    // merit mode totals.
    public int earnedMerit = 0;

    public int possibleMerit = 0;

    public int grade = 0;

    // method that reads from an input stream. ======================================

    public void readFrom(DataInputStream in) throws IOException {
        // The byte order must match the writer: 5 bytes, 2 booleans, 1 byte, then 6 shorts, 21
        // bytes in all. strictMode, overdue settings and the computed totals are not read.
        this.mode = in.readByte();
        this.dailyDeduction = in.readByte();
        this.passingThreshold = in.readByte();
        this.meritPoints = in.readByte();
        this.overdueDeduction = in.readByte();
        this.allowLate = in.readBoolean();

        this.countNoMerit = in.readBoolean();

        this.type = in.readByte();
        this.rowLimit = in.readShort();

        this.maxScore = in.readShort();
        this.totalScore = in.readShort();
        this.minDeduction = in.readShort();
        this.minScore = in.readShort();
        this.bonusLimit = in.readShort();
    }

    // methods that implement the grading policy. ====================================

    /**
     * Returns the value that the number of days late gets multiplied by so as
     * to get the deduction.  For example, if the multiplier is 5, and the
     * assignment is 3 days late, then the deduction is 15.
     */
    public float multiplier() {
        if (this.mode == AVERAGE_MODE) {
            return this.dailyDeduction;
        }
        else if (mode == MERIT_MODE) {
            return this.overdueDeduction;
        }
        else {
            return 0;
        }
    }

    /**
     * Returns the overdue deduction for the given due and submitted dates.
     */
    public int computeDeduction(long dueDate, long submittedDate, int maxDeduction) {
        // Whole days late, truncated. 36 hours late gives 1 day, and early submission gives a
        // negative value that the max call sets to 0.
        int deduction = new Long((submittedDate - dueDate) / GradingPolicy.MS_PER_DAY).intValue();

        // no deduction applied if the assignment is not overdue.
        deduction = Math.max(deduction, 0);

        // apply the multiplier.
        float mult = this.multiplier();
        float tDeduction = deduction * mult;
        // For example, 3 days late times dailyDeduction 5 gives 15, capped at maxDeduction in
        // average mode or at meritPoints in merit mode.
        deduction = new Float(tDeduction).intValue();

        // check against the max allowed.

        if ((mode == AVERAGE_MODE) && deduction > maxDeduction) {
            deduction = maxDeduction;
        }

        if ((mode == MERIT_MODE) && (deduction > this.meritPoints)) {
            // cap the deduction at the merit points.
            deduction = this.meritPoints;
        }

        return deduction;
    }

    private void computeAverage(Gradebook table) {

        int total = 0;
        int numberAssignments = 0;
        int actualNumber = 0;

        Assignment assignment = null;

        boolean assessed = false;
        boolean included = false;
        boolean include = true;

        int num = table.getRowCount();

        for (int i = 0; i < num; i++) {
            assignment = table.getAssignment(i);

            assessed = assignment.isGraded();
            included = assignment.isIncluded();

            // assume that the grade won't be added to the total.
            include = false;

            // assume that the assignment won't be counted.
            actualNumber = 0;

            // define all the combinations.
            if (!assessed && included) {
                // counted with nothing added to the total.
                include = false;
                // Included but unassessed assignments count in the divisor with 0 points, lowering
                // the average. An unassessed, excluded assignment is not counted.
                actualNumber = 1;

            }
            else if (assessed && !included) {
                include = true;
                actualNumber = 1;
            }
            else if (assessed && included) {
                include = true;
                actualNumber = 1;
            }

            if (include) {
                // The net grade is floored at 0, so a large deduction cannot drive the total
                // negative.
                total += Math.max(assignment.getGradeValue() - assignment.computeDeduction(this), 0);
            }

            // increment the assignment count.
            if (actualNumber != 0) {
                numberAssignments++;
            }
        }

        // total points and total assignments accumulated.

        if (numberAssignments == 0) {
            this.grade = 0;
        }
        else {
            // Rounded average, e.g. total 255 over 3 assignments gives 85.
            this.grade = Math.round((float) total / numberAssignments);
        }
    }

    /**
     * Computes the merit grade and writes the earned and possible merit
     * points to the class fields.
     */
    private void computeMerit(Gradebook table) {

        int totalMerit = 0;
        int possibleMerit = 0;

        boolean assessed = false;
        boolean passed = false;
        boolean included = false;
        boolean include = false;

        int num = table.getRowCount();

        Assignment assignment = null;

        for (int i = 0; i < num; i++) {

            assignment = table.getAssignment(i);

            assessed = assignment.isGraded();
            passed = (assignment.getGradeValue() >= this.passingThreshold);
            included = assignment.isIncluded();

            include = false;

            // Any assignment counted here adds meritPoints to the possible total. Unassessed and
            // excluded assignments, and unassessed ones that somehow pass, add nothing.
            if (!assessed && !passed && included) {
                // counts toward the possible merit, but earns none.
                include = false;
                possibleMerit += this.meritPoints;
            }
            else if (assessed && !passed && !included) {
                // not passing: the student is not given any merit.
                include = false;
                possibleMerit += this.meritPoints;
            }
            else if (assessed && !passed && included) {
                // not passing: the student is not given any merit.
                include = false;
                possibleMerit += this.meritPoints;
            }
            else if (assessed && passed && !included) {
                include = true;
                possibleMerit += this.meritPoints;
            }
            else if (assessed && passed && included) {
                include = true;
                possibleMerit += this.meritPoints;
            }

            if (include) {
                // the merit points are reduced by the overdue deduction.
                totalMerit += Math.max(this.meritPoints - assignment.computeDeduction(this), 0);
            }
        }

        // the total merit will have been counted.

        this.earnedMerit = totalMerit;
        this.possibleMerit = possibleMerit;

        if (possibleMerit == 0) {
            this.grade = 0;
        }
        else {
            // Percent of possible merit, e.g. 12 of 15 gives 80. When nothing counts the grade is
            // 0 rather than a divide by zero.
            this.grade = Math.round((float) totalMerit / possibleMerit * 100);
        }
    }

    /**
     * Return the current grade value.
     */
    public int computeGrade(Gradebook table) {

        // Any mode other than average is scored as merit.
        if (this.mode == AVERAGE_MODE) {
            computeAverage(table);
        }
        else {
            computeMerit(table);
        }

        return this.grade;
    }

    public String gradeText() {
        String output = "";
        if (this.mode == AVERAGE_MODE) {
            output = "Grade Average=" + this.grade;
        }
        else {
            output =
                "Overall Grade=" + this.grade + "  " + "(" + "Merit Points " + this.earnedMerit
                    + " of " + this.possibleMerit + ")";
        }

        return output;
    }

    public String describe() {
        StringBuffer out = new StringBuffer();

        if (this.mode == AVERAGE_MODE) {
            out.append("Your grade is based on an average of all assignments.  ");
            if (this.allowLate) {
                out
                    .append("You can turn in assignments past due, but there will be a "
                        + this.dailyDeduction
                        + " point deduction from an assignments "
                        + "grade for each day the assignment is overdue.  "
                        + "When a grade in the grade column includes a subtraction such "
                        + "as 90-5, the subtraction value is the overdue deduction.  "
                        + "For example: 90-5 has a 5 point deduction, and the student "
                        + "would earn 85 for the assignment.  ");
            }
            else {
                out.append("Any assignments past due, will be given a zero.  ");
            }
        }
        else {
            out.append("Your grade is based on merit points earned per assignment.  "
                + "All assignments scoring at least " + this.passingThreshold + " will be given "
                + this.meritPoints + " merit points.  ");
            if (this.allowLate) {
                out
                    .append("You can turn in assignments past due.  "
                        + "However, if an assignment is past due, there will be a "
                        + this.overdueDeduction
                        + " point deduction from the merit points "
                        + "earned for each day the assignment is overdue.  ");
            }
            else {
                out.append("Any assignments past due, will be given no merit points.  ");
            }

            out
                .append("Your grade is the percentage of total possible merit points that you have earned.  ");

            if (this.mode == MERIT_MODE) {
                // explain the grade|pt.
                out
                    .append("The Grd|Pt column shows both the assignment grade and the merit points earned "
                        + "for the assignment.  For example: 100|5 earned 5 merit points for an assignment that was given an assessment grade of 100.  ");
            }

        }

        // finish putting the description together.

        return out.toString();

    }
}
