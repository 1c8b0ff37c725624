/* Part of the school service replacement (see SchoolService): the methods of learning chapters, topics and exercise answers. */
package schoolservice;

public class LearningMethods {

    static void register(SchoolService service) {
    }
}
