/* Part of the school service replacement (see SchoolService): the methods of group conversations. */
package schoolservice;

public class ConversationMethods {

    static void register(SchoolService service) {
    }
}
