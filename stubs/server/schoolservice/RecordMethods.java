/* Part of the school service replacement (see SchoolService): the methods of discipline records, transport notifications and submitted forms. */
package schoolservice;

public class RecordMethods {

    static void register(SchoolService service) {
    }
}
