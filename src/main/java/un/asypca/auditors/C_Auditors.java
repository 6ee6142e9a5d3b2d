package un.asypca.auditors;

/**
 * Constants of the auditors document.
 */
public interface C_Auditors {
}
