/* Part of the school service replacement (see SchoolService): the methods of fee installments. */
package schoolservice;

public class FeeMethods {

    static void register(SchoolService service) {
    }
}
