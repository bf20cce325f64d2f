/*
 * Picks a child view by comparing its start and end edges with the parent's, using positions
 * supplied through BoundsCallback. findChild walks children from start toward end. It returns the
 * first child whose edges satisfy completePref at once; otherwise it returns the last one that
 * satisfied incompletePref, or null. findChild and matchesChild both reuse the single
 * BoundsChecker in checker and reset its bounds and flags before each test.
 */
package unnamed;

import android.view.View;

public class ViewBoundsFinder {

    public final BoundsCallback callback;
    public BoundsChecker checker;

    public ViewBoundsFinder(BoundsCallback callback){
        this.callback = callback;
        this.checker = new BoundsChecker();
    }

    /**
     * end is exclusive, and the direction follows the sign of end - start: start 5 and end 0
     * visits 5, 4, 3, 2, 1, and equal values visit nothing and return null. A preference of 0
     * turns that check off. Each later incomplete match replaces the earlier one, so the last such
     * child in visiting order wins.
     */
    public View findChild(int start, int end, int completePref, int incompletePref){
        int parentStart = callback.getParentStart();
        int parentEnd = callback.getParentEnd();
        int next = end > start ? 1 : -1;
        View incompleteMatch = null;
        for(int i = start; i != end; i += next){
            View view = callback.getChildAt(i);
            int childStart = callback.getChildStart(view);
            int childEnd = callback.getChildEnd(view);

            checker.setBounds(parentStart, parentEnd, childStart, childEnd);

            if(completePref != 0){
                checker.clearFlags();
                checker.addFlag(completePref);

                if(checker.matches()){
                    // Complete match found, no need to keep looking,
                    // current is the most suitable one
                    return view;
                }
            }

            if(incompletePref != 0){
                checker.clearFlags();
                checker.addFlag(incompletePref);

                if(checker.matches()){
                    // Complete match could also exist, check
                    // next
                    incompleteMatch = view;
                }

            }

        }

        // No complete match exists, best here
        return incompleteMatch;
    }

    /**
     * Tests one view against a single flag set. A flag of 0 returns false rather than matching
     * everything, although the bounds are still written to checker.
     */
    public boolean matchesChild(View view, int flag){
        checker.setBounds(callback.getParentStart(), callback.getParentEnd(),
                callback.getChildStart(view), callback.getChildEnd(view));
        if(flag != 0){
            checker.clearFlags();
            checker.addFlag(flag);
            return checker.matches();
        }

        return false;
    }

    /**
     * Supplies parent and child edge positions on one shared axis; findChild asks for children by
     * offset as it iterates.
     */
    public interface BoundsCallback {
        View getChildAt(int offset);
        int getChildStart(View view);
        int getParentStart();
        int getParentEnd();
        int getChildEnd(View view);
    }

    public static class BoundsChecker {

        /**
         * Bit mask of accepted comparison results, cleared and refilled before each test. With 0,
         * no group is checked and matches returns true.
         */
        public int flags = 0;
        public int parentStart;
        public int parentEnd;
        public int viewStart;
        public int viewEnd;

        public BoundsChecker(){

        }

        public void addFlag(int flag){
            flags |= flag;
        }

        public void clearFlags(){
            flags = 0;
        }

        // Each 4-bit group of flags holds the accepted results of compare()
        // for one pair of view and parent edges
        public boolean matches(){
            // Example: to require a view inside the parent, accept viewStart >= parentStart (1|2 =
            // 0x3) and viewEnd <= parentEnd ((2|4) << 12 = 0x6000), giving flags 0x6003. For view
            // 10..90 in parent 0..100, compare(10, 0) = 1 is within 0x3, and compare(90, 100) = 4
            // shifts to 0x4000, which is within 0x6000, so the view matches. For view -5..50,
            // compare(-5, 0) = 4 is not in 0x3, so it fails.
            if((flags & 0x7) != 0 && (flags
                    & (compare(viewStart, parentStart) << 0)) == 0)
                return false;

            if((flags & 0x70) != 0 && (flags
                    & (compare(viewStart, parentEnd) << 4)) == 0)
                return false;

            if((flags & 0x700) != 0 && (flags
                    & (compare(viewEnd, parentStart) << 8)) == 0)
                return false;

            if((flags & 0x7000) != 0 && (flags
                    & (compare(viewEnd, parentEnd) << 12)) == 0)
                return false;

            return true;
        }

        public void setBounds(int parentStart, int parentEnd, int viewStart, int viewEnd){
            this.parentStart = parentStart;
            this.parentEnd = parentEnd;
            this.viewStart = viewStart;
            this.viewEnd = viewEnd;
        }

        /**
         * Returns a single bit so the result can be tested against flags: 1 when the first
         * argument is greater, 2 when the two are equal, 4 when it is less.
         */
        public int compare(int start, int end){
            if(start > end)
                return 1;
            else if(start == end)
                return 2;
            else
                return 4;
        }
    }

}
