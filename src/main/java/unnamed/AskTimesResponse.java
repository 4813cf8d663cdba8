package unnamed;

/** How many questions the user may still ask today ({@link ConsultCountResponse}), under the name the 问股 lists use. */
public class AskTimesResponse extends ConsultCountResponse {
}
