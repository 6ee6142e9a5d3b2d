package un.asypca.annualplan;

/**
 * Constants of the annual plan document.
 */
public interface C_AnnualPlan {
}
