/*
 * Declares an empty public class that has no fields or methods.
 */
package Test_Extract;

public class Job_Scheduler {

}
