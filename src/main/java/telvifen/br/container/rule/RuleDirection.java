package telvifen.br.container.rule;

/** Which half of a slot rule applies: the slots taken from, or the slots put into. */
public enum RuleDirection {
    EXTRACT,
    DEPOSIT
}
