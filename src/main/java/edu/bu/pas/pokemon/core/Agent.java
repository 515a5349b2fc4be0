package edu.bu.pas.pokemon.core;

/**
 * Base for battle agents; the team index is set once and chooses which side's view this agent sees
 * as its own.
 */
public abstract class Agent {

    private int myTeamIdx; // for easy access

    public Agent()
    {
        // -1 marks that no team index has been set yet.
        this.myTeamIdx = -1;
    }

    public final int getMyTeamIdx()
    {
        return this.myTeamIdx;
    }

    private void setMyTeamIdx(int teamIdx)
    {
        this.myTeamIdx = teamIdx;
    }

    public void registerTeamIdx(int idx)
    {
        // Only the first registration counts; later calls are ignored, even with a different
        // index.
        if(this.getMyTeamIdx() == -1)
        {// i.e. if no one has ever tried to register before
            this.setMyTeamIdx(idx);
        }
    }

    public Team.TeamView getMyTeamView(Battle.BattleView battleView)
    {
        // Any index other than 0, including the unset -1, maps to team 2.
        return this.getMyTeamIdx() == 0 ? battleView.getTeam1View() : battleView.getTeam2View();
    }

    public Team.TeamView getOpponentTeamView(Battle.BattleView battleView)
    {
        return this.getMyTeamIdx() == 0 ? battleView.getTeam2View() : battleView.getTeam1View();
    }

    /**
     *  Picks which pokemon to make active next
    **/
    public abstract Integer chooseNextPokemon(Battle.BattleView battleView);

    /**
     * Picks which move to make
     */
    public abstract Move.MoveView getMove(Battle.BattleView battleView);
}
