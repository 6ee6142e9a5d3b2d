package un.asypca.casefile;

/**
 * Constants of the audit case file document.
 */
public interface C_Case {
}
