/* Part of the school service replacement (see SchoolService): the methods of online assignments and their submitted answers. */
package schoolservice;

public class OnlineAssignmentMethods {

    static void register(SchoolService service) {
    }
}
