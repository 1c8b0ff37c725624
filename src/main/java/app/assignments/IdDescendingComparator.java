/*
 * Sorts assignment items by numeric ID, highest first; a non-numeric ID throws
 * NumberFormatException out of the sort.
 */
package app.assignments;

import app.portal.core.models.AssignmentItem;

import java.util.Comparator;

public class IdDescendingComparator implements
            Comparator<AssignmentItem> {

        public IdDescendingComparator(AssignmentsPage.AssignmentSortHelper sortHelper) {
        }

        @Override
        public int compare(AssignmentItem lhs, AssignmentItem rhs) {
            // With lhs 3 and rhs 7 this returns 4, putting 7 first.
            return Integer.parseInt(rhs.getId())
                    - Integer.parseInt(lhs.getId());
        }
    }
