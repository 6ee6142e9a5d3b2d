package un.asypca.paper;

/**
 * Constants of the working paper document.
 */
public interface C_WrkPaper {
}
